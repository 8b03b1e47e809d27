/*
 * Launches to the main menu and moves its cursor with emulated key presses, checking that it stops
 * at the first and last of four items instead of wrapping. It then chooses Exit and waits until
 * the emulator's current MIDlet is no longer the game.
 */
package com.cyvefen.game;

import static com.cyvefen.game.Phone.*;
import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import com.cyvefen.MainMenuCanvas;

public class MainMenuTest
{
    @Test
    public void cursorStopsAtBothEndsAndExitEndsTheMidlet() throws Exception
    {
        launchToMenu();
        MainMenuCanvas menu = (MainMenuCanvas) current();
        assertArrayEquals("New Game, How to Play, High Scores, About",
                          new byte[] {1, 3, 4, 7}, (byte[]) get(menu, "items"));
        // UP on the first row leaves the index at 0.
        key(menu.getKeyCode(Canvas.UP));
        assertEquals((byte) 0, get(menu, "selectedIndex"));
        // Four DOWNs from row 0 would pass the last row, but the index stops at 3.
        for (int i = 0; i < 4; i++)
        {
            key(menu.getKeyCode(Canvas.DOWN));
        }
        assertEquals((byte) 3, get(menu, "selectedIndex"));
        key(menu.getKeyCode(Canvas.UP));
        assertEquals((byte) 2, get(menu, "selectedIndex"));

        press(menu, "exitCommand");
        until("the MIDlet to end", new Callable<Boolean>()
        {
            public Boolean call()
            {
                return MIDletBridge.getCurrentMIDlet() != midlet;
            }
        });
        assertNull("destroyApp stopped the game", get(midlet, "gameCanvas"));
    }
}
