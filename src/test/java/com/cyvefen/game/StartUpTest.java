/*
 * Drives the game's start-up through the Phone test helpers and checks the screen order over time:
 * a titled loading form with a gauge, then a splash held without NEXT, then a second splash that
 * gains NEXT on its own, and the main menu only after NEXT is pressed.
 */
package com.cyvefen.game;

import static com.cyvefen.game.Phone.*;
import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

import org.junit.Test;

import com.cyvefen.MainMenuCanvas;
import com.cyvefen.SplashCanvas;

public class StartUpTest
{
    @Test
    public void loadingFormThenSplashHeldThenStartScreenWaitsForNext() throws Exception
    {
        launch();
        long loaded;
        synchronized (midlet)
        {
            Form loading = loadingForm();
            assertEquals("Kick Champion", loading.getTitle());
            // The gauge is read as form item 1, and the cast fails if another item type sits
            // there.
            assertEquals("Loading...", ((Gauge) loading.get(1)).getLabel());
            // The splash and its timed NEXT come only after this.
            loaded = System.currentTimeMillis();
        }

        final Displayable splash = await(SplashCanvas.class);
        // Sleeps until 2500 ms after the loading form was seen, and Math.max turns an already
        // passed deadline into a zero delay.
        Thread.sleep(Math.max(0, loaded + 2500 - System.currentTimeMillis()));
        assertTrue("the intro is held for INTRO_SPLASH_DURATION",
                   splash == current() && !has(splash, midlet.nextCommand));
        // Polls for a new current screen offering NEXT, so the test needs no fixed wait for the
        // switch.
        until("NEXT on its own", new Callable<Boolean>()
        {
            public Boolean call() throws Exception
            {
                return current() != splash && has(current(), midlet.nextCommand);
            }
        });
        Displayable start = current();
        assertTrue(start instanceof SplashCanvas);

        // An idle pause of 1500 ms shows the start screen does not advance without input.
        Thread.sleep(1500);
        assertSame("the start screen waits", start, current());
        press(midlet.nextCommand);
        await(MainMenuCanvas.class);
    }
}
