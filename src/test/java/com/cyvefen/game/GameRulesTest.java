/*
 * Loads the game once, then drives GameScreen by hand: each test resets the round, forces the
 * playing state, and calls update, checkShot, onZoneHit or handleKeyPress itself. Private counters
 * are read and written through Phone's reflection helpers. Every test shares the same game and
 * ball objects, so play runs before each case and award calls it again, which lets one test check
 * several awards, each from zeroed counters.
 */
package com.cyvefen.game;

import static com.cyvefen.game.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cyvefen.CountdownTimer;

/** GameScreen's rules, stepped frame by frame on the loaded game with no loop thread running. */
public class GameRulesTest
{
    /**
     * The game's own ball sprite, so moving it here moves the ball the game checks.
     */
    static Kicker ball;

    @BeforeClass
    public static void load() throws Exception
    {
        // launchLoaded stops once the loader has built the game; the menu is never reached.
        launchLoaded();
        ball = (Kicker) get(game, "kicker");
    }

    /** A fresh round past its intro, with the ball idle in lane 0. */
    @Before
    public void play() throws Exception
    {
        game.resetGame();
        game.state = GameScreen.STATE_PLAYING;
        game.update();
        assertTrue(ball.isIdle());
    }

    static CountdownTimer clock() throws Exception
    {
        return (CountdownTimer) get(game, "gameClock");
    }

    static int counter(String name) throws Exception
    {
        // The tests store these counters as short, so they are read through Number to give a plain
        // int.
        return ((Number) get(game, name)).intValue();
    }

    static Kicker2 kicker(int lane) throws Exception
    {
        // One Kicker2 per lane, indexed by lane; these tests use lanes 0 to 3.
        return ((Kicker2[]) get(game, "kickers"))[lane];
    }

    /** Ends a fresh round with these counters and returns the award's type. */
    byte award(int shots, int score, int saves, int bestStreak, int goals, int keeperSaves) throws Exception
    {
        // Resetting first keeps counters from an earlier award out of this one.
        play();
        set(game, "shotCount", (short) shots);
        set(game, "score", (short) score);
        set(game, "saves", (short) saves);
        set(game, "bestStreak", (short) bestStreak);
        set(game, "goals", (short) goals);
        set(game, "keeperSaves", (short) keeperSaves);
        // With the clock at zero and the ball idle, one update ends the round, pauses the game and
        // chooses the award from the counters set above.
        clock().remainingSeconds = 0;
        game.update();
        assertEquals(GameScreen.STATE_SCORED, game.state);
        assertTrue(game.paused);
        return (Byte) get(game, "bonusType");
    }

    @Test
    public void roundEndsOnlyOnceNoKickIsUnderWay() throws Exception
    {
        // A rising ball is a kick under way, so a clock at zero must not end the round yet.
        ball.setTimedState(Kicker.STATE_RISING, -1, Kicker.STATE_RISING);
        clock().remainingSeconds = 0;
        game.update();
        assertEquals(GameScreen.STATE_PLAYING, game.state);
    }

    @Test
    public void bonusRules() throws Exception
    {
        // Arguments run shots, score, saves, bestStreak, goals, keeperSaves; with no shots Try
        // Kicking lifts score from 0 to 5.
        assertEquals("Try Kicking", 5, award(0, 0, 0, 0, 0, 0));
        assertEquals(5, counter("score"));
        // Persistence also adds 5, taking score 0 to 5.
        assertEquals("Persistence Award", 1, award(3, 0, 3, 0, 0, 1));
        assertEquals(5, counter("score"));
        // This award adds 10, taking score 5 to 15.
        assertEquals("More Points Than Opponent", 6, award(10, 5, 4, 2, 5, 1));
        assertEquals(15, counter("score"));
        // Fifty Point Club also adds 10, taking 50 to 60.
        assertEquals("Fifty Point Club wins over all", 7, award(50, 50, 0, 10, 50, 0));
        assertEquals(60, counter("score"));
        // 49 goals from 49 shots with no saves wins What Goalie?, even though accuracy and streak
        // would also qualify.
        assertEquals("What Goalie? over accuracy and streak", 2, award(49, 49, 0, 10, 49, 0));
        // 9 of 10 shots is exactly 90%, enough for Superior Accuracy.
        assertEquals("Superior Accuracy at 90%", 3, award(10, 9, 1, 10, 9, 1));
        // 17 of 19 is about 89.5%, which falls to award 4.
        assertEquals("89% is not accurate enough", 4, award(19, 17, 2, 10, 17, 1));

        // 3 of 10 with a best streak of 2 earns nothing, so score stays 3 and only the Game Over
        // popup shows.
        assertEquals("no award", 0, award(10, 3, 7, 2, 3, 1));
        assertEquals(3, counter("score"));
        assertTrue("Game Over", showing(PopupMessage.MSG_GAME_OVER));
    }

    /** Puts the rising ball at (x, y) and checks it against the defence. */
    static void shotAt(int x, int y) throws Exception
    {
        // checkShot reads the ball's position and its rising state, so both are set before each
        // call.
        ball.setTimedState(Kicker.STATE_RISING, -1, Kicker.STATE_RISING);
        ball.x = x;
        ball.y = y;
        game.checkShot();
    }

    @Test
    public void savesBreakTheStreakAndFourInARowFellTheMidfielder() throws Exception
    {
        Midfielder midfielder = (Midfielder) get(game, "midfielder");
        set(game, "streak", (short) 3);
        game.consecutiveMisses = 2;
        // At the midfielder's x and y 95 the shot is blocked: the save ends the streak of 3, keeps
        // 3 as bestStreak, clears the misses, and the ball falls.
        shotAt(midfielder.x, 95);
        assertEquals(1, counter("saves"));
        assertEquals(0, counter("streak"));
        assertEquals(3, counter("bestStreak"));
        assertEquals(0, game.consecutiveMisses);
        assertEquals(Kicker.STATE_FALLING, ball.state);
        assertTrue("Blocked!", showing(PopupMessage.MSG_BLOCKED));
        // Three more blocks make four in a row, which fells the midfielder and clears its count;
        // saves are now 4.
        for (int i = 0; i < 3; i++)
        {
            shotAt(midfielder.x, 95);
        }
        assertEquals(Midfielder.STATE_FALLING, midfielder.state);
        assertEquals(0, midfielder.consecutiveSaves);

        Goalie keeper = (Goalie) get(game, "goalie");
        // A keeper save at y 50 makes the fifth save and leaves the ball at y 69.
        shotAt(keeper.x, 50);
        assertEquals(5, counter("saves"));
        assertEquals(1, counter("keeperSaves"));
        assertEquals(Goalie.STATE_RESET, keeper.state);
        assertEquals(69, ball.y);

        // The midfielder stands again, so the fireball meets it trying to save and still scores.
        midfielder.resetState();
        ball.fireball = true;
        shotAt(midfielder.x, 95);
        assertEquals("a fireball beats the midfielder", 1, counter("score"));
        assertEquals(1, counter("goals"));
        assertEquals(Midfielder.STATE_SAVING, midfielder.state);
    }

    @Test
    public void zoneHitsBringTheFireballAndTheTimerOrTheCow() throws Exception
    {
        for (int lane = 0; lane < 3; lane++)
        {
            // Each hit in lanes 0 to 2 adds a point and extends the streak, with no save in
            // between.
            game.onZoneHit(20, lane);
        }
        assertEquals(3, counter("score"));
        assertEquals(3, counter("streak"));
        assertTrue(showing(PopupMessage.MSG_PLUS_ONE) && showing(PopupMessage.MSG_GOAL));
        // Ending the kick lets the ball's own update grant the fireball that three unsaved hits
        // earned.
        ball.setTimedState(Kicker.STATE_DONE, -1, Kicker.STATE_DONE);
        ball.update();
        assertTrue("three unsaved hits give a fireball", ball.fireball);
        assertEquals(0, game.consecutiveMisses);
        assertTrue(showing(PopupMessage.MSG_FIREBALL));

        Goalie keeper = (Goalie) get(game, "goalie");
        TimerSprite timer = (TimerSprite) get(game, "timerSprite");
        // Lane 3 completes all four zones, since lanes 0 to 2 were hit above; with the full clock
        // the update answers with the cow and clears the zone flags.
        game.onZoneHit(20, 3);
        game.update();
        assertEquals("more than 45 s left brings the cow", Goalie.STATE_COW, keeper.state);
        assertFalse((Boolean) get(game, "zone0Hit"));

        // At 40 s the same four hits bring the timer sprite instead; one update activates it and a
        // second runs a frame with it active before the shot.
        clock().start(0, 40, 1, 1);
        for (int lane = 0; lane < 4; lane++)
        {
            game.onZoneHit(20, lane);
        }
        game.update();
        assertEquals(TimerSprite.STATE_ACTIVE, timer.state);
        game.update();
        shotAt(timer.x, 80);
        // 40 + 15 = 55.
        assertEquals("the timer adds 15 s", 55, clock().remainingSeconds);
        assertEquals(TimerSprite.STATE_IDLE, timer.state);

        keeper.reset();
        // With the keeper reset and 30 s left, a new set of four hits brings the cow, because the
        // timer was already used this round.
        clock().start(0, 30, 1, 1);
        for (int lane = 0; lane < 4; lane++)
        {
            game.onZoneHit(20, lane);
        }
        game.update();
        assertEquals("the timer comes once a round", Goalie.STATE_COW, keeper.state);
    }

    /** Hands a key the phone sends to the game, through the canvas's key mapping. */
    static void keyDown(int keyCode) throws Exception
    {
        game.handleKeyPress(canvas.getGameAction(keyCode));
    }

    static void stepUntilIdle() throws Exception
    {
        // Twenty frames bound the wait; the loop ends as soon as the ball and its lane's kicker
        // are both idle.
        for (int i = 0; i < 20 && !(ball.isIdle() && kicker(ball.lane).isIdle()); i++)
        {
            game.update();
        }
        assertTrue(ball.isIdle() && kicker(ball.lane).isIdle());
    }

    @Test
    public void laneKeysStayInTheLanesAndShootOnlyWhenIdle() throws Exception
    {
        // LEFT in lane 0 has nowhere to go, so the lane stays 0 and no move starts.
        keyDown(canvas.getKeyCode(Canvas.LEFT));
        assertEquals(0, ball.lane);
        assertTrue(ball.isIdle());

        // KEY_NUM6 is lane 3's key and takes the ball from lane 0 to 3; KEY_NUM1 is ignored while
        // that move is still running.
        keyDown(Canvas.KEY_NUM6);
        assertEquals(3, ball.lane);
        keyDown(Canvas.KEY_NUM1);
        assertEquals("keys wait for the ball", 3, ball.lane);
        stepUntilIdle();
        // RIGHT in lane 3, the last lane, changes nothing.
        keyDown(canvas.getKeyCode(Canvas.RIGHT));
        assertEquals(3, ball.lane);
        assertTrue(ball.isIdle());

        // While lane 3's kicker is busy, neither NUM6 nor UP shoots; once it is idle, NUM6 pressed
        // in its own lane shoots and sets that kicker to SHOOT.
        kicker(3).setState(Kicker2.STATE_PASS_LEFT);
        keyDown(Canvas.KEY_NUM6);
        keyDown(canvas.getKeyCode(Canvas.UP));
        assertEquals("no shot while the lane's kicker is busy", 0, counter("shotCount"));
        kicker(3).setState(Kicker2.STATE_IDLE);
        keyDown(Canvas.KEY_NUM6);
        assertEquals(1, counter("shotCount"));
        assertEquals(Kicker2.STATE_SHOOT, kicker(3).state);
    }

    @Test
    public void aFullPopupPoolReusesTheFirstSlot() throws Exception
    {
        // Types 0 to 3 fill the pool; the fifth show, GAME_OVER, finds no free slot and takes slot
        // 0, while slots 1 to 3 keep types 1 to 3.
        PopupMessage.resetAll();
        for (int type = 0; type < 5; type++)
        {
            PopupMessage.show(type == 4 ? PopupMessage.MSG_GAME_OVER : type, 5, 0, 0);
        }
        Object[] pool = (Object[]) get(PopupMessage.class, "pool");
        assertEquals(PopupMessage.MSG_GAME_OVER, get(pool[0], "messageType"));
        for (int i = 1; i < 4; i++)
        {
            assertEquals(i, get(pool[i], "messageType"));
        }
    }
}
