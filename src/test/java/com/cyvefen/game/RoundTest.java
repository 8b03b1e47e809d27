/*
 * Plays real rounds under the running game loop, from a menu reached once per class: New Game
 * starts a round before each test, and afterwards the round is quit through the confirm screen
 * back to the menu. The helpers wait on live state rather than fixed sleeps: assertRunning waits
 * for the clock to fall and awaitIdle for the ball and kickers. Tests cover lane keys and a
 * scoring shot, PAUSE and RESUME, QUIT with NO and YES, and the phone pausing the MIDlet.
 */
package com.cyvefen.game;

import static com.cyvefen.game.Phone.*;
import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cyvefen.CountdownTimer;
import com.cyvefen.MainMenuCanvas;
import com.cyvefen.QuitConfirmCanvas;

/** A round played from the main menu: keys, PAUSE/RESUME, QUIT, and the phone's pause. */
public class RoundTest
{
    @BeforeClass
    public static void menu() throws Exception
    {
        launchToMenu();
    }

    @Before
    public void play() throws Exception
    {
        newGame();
    }

    @After
    public void quit() throws Exception
    {
        // A test that already ended on the menu needs no cleanup.
        if (current() instanceof MainMenuCanvas)
        {
            return;
        }
        // On the game canvas QUIT has to be pressed first; otherwise the confirm screen is already
        // current.
        if (current() == canvas)
        {
            press(midlet, "quitCommand");
        }
        press(await(QuitConfirmCanvas.class), "yesCommand");
        await(MainMenuCanvas.class);
    }

    static int clock() throws Exception
    {
        return ((CountdownTimer) get(game, "gameClock")).remainingSeconds;
    }

    static boolean paused() throws Exception
    {
        return (Boolean) get(canvas, "paused");
    }

    /** Waits for the clock to move on from where it is, so the round is running. */
    static void assertRunning() throws Exception
    {
        assertFalse("not paused", paused());
        final int from = clock();
        // The clock drops in whole seconds, so this waits about a second at most, well inside
        // until's 10 s limit.
        until("the clock to run", new Callable<Boolean>()
        {
            public Boolean call() throws Exception
            {
                return clock() < from;
            }
        });
    }

    /** Waits until the ball and all four kickers stand idle. */
    static void awaitIdle(final Kicker ball) throws Exception
    {
        final Kicker2[] kickers = (Kicker2[]) get(game, "kickers");
        until("idle", new Callable<Boolean>()
        {
            public Boolean call()
            {
                for (int i = 0; i < 4; i++)
                {
                    if (!kickers[i].isIdle())
                    {
                        return false;
                    }
                }
                return ball.isIdle();
            }
        });
    }

    @Test
    public void keysMoveTheBallAndAShotPastTheDefenceScores() throws Exception
    {
        // The round starts at 75 s, and a tick may already have happened by now.
        assertTrue("75 s clock", clock() >= 74);
        final Kicker ball = (Kicker) get(game, "kicker");
        awaitIdle(ball);
        // KEY_NUM3 is lane 2's key and moves the ball there; LEFT and RIGHT then step it one lane
        // each.
        key(Canvas.KEY_NUM3);
        awaitIdle(ball);
        assertEquals(2, ball.lane);
        key(canvas.getKeyCode(Canvas.LEFT));
        awaitIdle(ball);
        assertEquals(1, ball.lane);
        key(canvas.getKeyCode(Canvas.RIGHT));
        awaitIdle(ball);
        assertEquals(2, ball.lane);

        ((Midfielder) get(game, "midfielder")).setTimedState(Midfielder.STATE_FALL_END, 1000, Midfielder.STATE_RISE);
        ((Goalie) get(game, "goalie")).setTimedState(Goalie.STATE_COW, 1000, Goalie.STATE_IDLE);
        // With the midfielder down and the keeper busy with the cow, NUM3 pressed in lane 2
        // shoots, scores and marks zone 2.
        key(Canvas.KEY_NUM3);
        until("+1 and Goal!", new Callable<Boolean>()
        {
            public Boolean call() throws Exception
            {
                return get(game, "score").equals((short) 1) && showing(PopupMessage.MSG_PLUS_ONE)
                       && showing(PopupMessage.MSG_GOAL);
            }
        });
        assertTrue("zone 2 is hit", (Boolean) get(game, "zone2Hit"));

        awaitIdle(ball);
        // UP shoots from the current lane, making two shots with the earlier NUM3 one.
        key(canvas.getKeyCode(Canvas.UP));
        assertEquals("UP shoots", (short) 2, get(game, "shotCount"));
    }

    @Test
    public void pauseStopsTheClockAndResumeCarriesOn() throws Exception
    {
        press(midlet, "pauseCommand");
        assertTrue(paused());
        int atPause = clock();
        // Had the clock kept running, 2.2 s would cost two seconds.
        Thread.sleep(2200);
        press(midlet, "resumeCommand");
        assertFalse(paused());
        Thread.sleep(300);
        // Minus one allows a single tick in the short run before the pause and the 300 ms after
        // RESUME.
        assertTrue("carries on from " + atPause + ", not " + clock(), clock() >= atPause - 1);
        assertRunning();
    }

    @Test
    public void quitAndNoOnAPausedRoundKeepTheClockOfThePause() throws Exception
    {
        CountdownTimer gameClock = (CountdownTimer) get(game, "gameClock");
        press(midlet, "pauseCommand");
        // getScaledElapsed counts milliseconds, so time lost across the pause can be measured
        // below a whole second.
        long atPause = gameClock.getScaledElapsed();
        Thread.sleep(2200);
        press(midlet, "quitCommand");
        press(await(QuitConfirmCanvas.class), "noCommand");
        assertSame(canvas, await(GameCanvas.class));
        assertTrue("NO leaves the player's pause", paused());
        press(midlet, "resumeCommand");
        long lost = gameClock.getScaledElapsed() - atPause;
        // The 2.2 s spent paused and on the prompt must not reach the clock.
        assertTrue("carries on from the pause, not " + lost + " ms later", lost < 1000);
    }

    @Test
    public void quitAsksAndNoGoesBackToTheRunningRoundEvenAfterAPause() throws Exception
    {
        press(midlet, "pauseCommand");
        press(midlet, "resumeCommand");
        press(midlet, "quitCommand");
        await(QuitConfirmCanvas.class);
        // The prompt pauses the round as well; NO then returns to it running, because the player
        // had already resumed.
        assertTrue("the round waits behind the prompt", paused());
        press(current(), "noCommand");
        assertSame(canvas, await(GameCanvas.class));
        assertRunning();

        press(midlet, "quitCommand");
        press(await(QuitConfirmCanvas.class), "yesCommand");
        await(MainMenuCanvas.class);
        // running false shows YES stopped the loop rather than only hiding the canvas.
        assertFalse("YES stops the round", canvas.running);
    }

    @Test
    public void phonePausesARunningRoundButNotOneThePlayerPaused() throws Exception
    {
        press(midlet, "pauseCommand");
        press(midlet, "resumeCommand");
        // The phone's pause pauses a running round and startApp starts it again; but when the
        // player paused first, startApp leaves it paused until RESUME.
        access().pauseApp();
        assertTrue("hidden round is paused", paused());
        access().startApp();
        assertRunning();

        press(midlet, "pauseCommand");
        access().pauseApp();
        access().startApp();
        assertTrue("the player's pause stays", paused());
        press(midlet, "resumeCommand");
        assertRunning();
    }
}
