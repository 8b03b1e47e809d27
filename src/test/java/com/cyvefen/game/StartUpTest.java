package com.cyvefen.game;

import static com.cyvefen.game.Phone.*;
import static org.junit.Assert.*;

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
        Form loading = await(Form.class);
        assertEquals("Kick Champion", loading.getTitle());
        assertEquals("Loading...", ((Gauge) loading.get(1)).getLabel());

        Displayable splash = await(SplashCanvas.class);
        long shown = System.currentTimeMillis();
        Thread.sleep(2500);
        assertSame("the intro is held for INTRO_SPLASH_DURATION", splash, current());
        Displayable start = current();
        while (start == splash && System.currentTimeMillis() - shown < 5000)
        {
            Thread.sleep(10);
            start = current();
        }
        assertTrue("NEXT comes on its own", start instanceof SplashCanvas && start != splash);

        Thread.sleep(1500);
        assertSame("the start screen waits", start, current());
        press(midlet.nextCommand);
        await(MainMenuCanvas.class);
    }
}
