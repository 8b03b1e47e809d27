/*
 * Reaches the main menu once for the class; each test opens one Form from it by row, and the
 * @After method presses BACK, so every test starts and ends on the menu. Rows follow the menu
 * order: 1 How to Play, 2 High Scores, 3 About.
 */
package com.cyvefen.game;

import static com.cyvefen.game.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cyvefen.HighScoreStore;
import com.cyvefen.MainMenuCanvas;

/** High Scores, How to Play and About, each opened from the main menu and left with BACK. */
public class MenuScreensTest
{
    @BeforeClass
    public static void menu() throws Exception
    {
        launchToMenu();
    }

    /** Moves the cursor to the given row and selects it. */
    static Form open(int row) throws Exception
    {
        MainMenuCanvas menu = await(MainMenuCanvas.class);
        // The cursor stops at the top, so three UPs bring it to row 0 from any of the four rows,
        // and the DOWN count below is then the row.
        for (int i = 0; i < 3; i++)
        {
            key(menu.getKeyCode(Canvas.UP));
        }
        for (int i = 0; i < row; i++)
        {
            key(menu.getKeyCode(Canvas.DOWN));
        }
        press(menu, "selectCommand");
        return await(Form.class);
    }

    @After
    public void back() throws Exception
    {
        press(midlet.backCommand);
        await(MainMenuCanvas.class);
    }

    @Test
    public void highScoresShowsTheTenDefaultRows() throws Exception
    {
        Form scores = open(2);
        assertEquals("High Scores", scores.getTitle());
        assertTrue(scores.get(0) instanceof ImageItem);
        // howToPlay holds the HighScoreScreen whose store backs this table.
        HighScoreStore store = midlet.howToPlay.getStore();
        for (int i = 0; i < 10; i++)
        {
            assertEquals("AAA", store.getName(i));
            assertEquals(10, store.getScore(i));
        }
    }

    @Test
    public void howToPlayShowsTheHelpImage() throws Exception
    {
        Form help = open(1);
        assertEquals("How To Play", help.getTitle());
        assertNotNull(((ImageItem) help.get(0)).getImage());
    }

    @Test
    public void aboutShowsTheAboutText() throws Exception
    {
        Form about = open(3);
        assertEquals("About", about.getTitle());
        assertTrue(((StringItem) about.get(0)).getText().startsWith("Kick Champion (c)1997"));
    }
}
