package com.cyvefen.game;

import static com.cyvefen.game.Phone.*;
import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cyvefen.CountdownTimer;
import com.cyvefen.HighScoreScreen;
import com.cyvefen.HighScoreStore;
import com.cyvefen.LoadingCanvas;
import com.cyvefen.MainMenuCanvas;

/** Rounds run out on a one-second clock, then NEXT leads to the menu or the high-score entry. */
public class EndOfRoundTest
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

    /** Gives the round the score and a clock of one second, and waits for its end. */
    static void endWithScore(int score) throws Exception
    {
        set(game, "score", (short) score);
        ((CountdownTimer) get(game, "gameClock")).start(0, 1, 1, 1);
        until("the end of the round", new Callable<Boolean>()
        {
            public Boolean call() throws Exception
            {
                // onGameOver adds NEXT, then onBack sets the state that NEXT acts on.
                return game.state == GameScreen.STATE_SCORED && has(canvas, midlet.nextCommand)
                       && get(midlet, "state").equals(get(GameMidlet.class, "STATE_GAME_OVER"));
            }
        });
    }

    @Test
    public void noShotsEarnsTryKickingAndALowScoreGoesBackToTheMenu() throws Exception
    {
        endWithScore(0);
        assertEquals("Try Kicking", (byte) 5, get(game, "bonusType"));
        assertEquals((short) 5, get(game, "score"));
        press(midlet.nextCommand);
        await(MainMenuCanvas.class);
    }

    @Test
    public void aRankingScoreIsEnteredAndShownInTheTable() throws Exception
    {
        endWithScore(42);
        press(midlet.nextCommand);
        Form entry = await(Form.class);
        assertEquals("47 is a high score!", ((StringItem) entry.get(0)).getLabel());
        ((TextField) entry.get(1)).setString("ACE");
        final HighScoreScreen screen = midlet.howToPlay;
        press(screen, "doneCommand");
        // The recorder writes only once the wait screen is shown, and then puts the table up.
        until("the table", new Callable<Boolean>()
        {
            public Boolean call()
            {
                return current() == screen.getScoresScreen();
            }
        });
        LoadingCanvas wait = (LoadingCanvas) get(screen, "waitScreen");
        assertArrayEquals(new String[] {"Recording your score"}, (String[]) get(wait, "messages"));
        HighScoreStore store = screen.getStore();
        assertEquals("ACE", store.getName(0));
        assertEquals(47, store.getScore(0));
        assertEquals("AAA", store.getName(9));
        press(midlet.nextCommand);
        await(MainMenuCanvas.class);
    }
}
