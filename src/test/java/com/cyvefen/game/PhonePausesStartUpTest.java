/*
 * Pauses the MIDlet through the emulator at two points of start-up. While loading, pauseApp is
 * called with the MIDlet's monitor held, so the loader has not passed its next checkpoint; it then
 * blocks in WAITING with the gauge still, and startApp lets it finish. On the splash, pausing
 * holds the screen past its usual time, and resuming shows a new splash before the start screen
 * with NEXT.
 */
package com.cyvefen.game;

import static com.cyvefen.game.Phone.*;
import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

import org.junit.Test;

import com.cyvefen.SplashCanvas;

/** The phone pauses the MIDlet while it loads, and again on the intro splash. */
public class PhonePausesStartUpTest
{
    @Test
    public void loaderWaitsAndTheIntroIsShownAgainAndMovesOn() throws Exception
    {
        launch();
        final Thread loader;
        Form loading;
        synchronized (midlet)
        {
            loading = loadingForm();
            loader = (Thread) get(midlet, "loaderThread");
            // pauseApp runs before the loader can report further progress, because the monitor is
            // still held.
            access().pauseApp();
        }
        until("the loader to wait", new Callable<Boolean>()
        {
            public Boolean call()
            {
                return loader.getState() == Thread.State.WAITING;
            }
        });
        Gauge gauge = (Gauge) loading.get(1);
        int progress = gauge.getValue();
        // A full second with the same screen and gauge value shows the loader is parked rather
        // than slow.
        Thread.sleep(1000);
        assertSame("the loader waits", loading, current());
        assertEquals(progress, gauge.getValue());
        assertNotNull(get(midlet, "loaderThread"));

        access().startApp();
        awaitLoaded();
        final Displayable splash = current();
        assertTrue(splash instanceof SplashCanvas);
        access().pauseApp();
        Thread.sleep(3500);
        assertSame("the intro waits while the MIDlet is paused", splash, current());
        access().startApp();
        until("the splash again", new Callable<Boolean>()
        {
            public Boolean call() throws Exception
            {
                // A different SplashCanvas without NEXT is the intro shown again; the start screen
                // is the one that carries NEXT.
                return current() instanceof SplashCanvas && current() != splash && !has(current(), midlet.nextCommand);
            }
        });
        until("the start screen", new Callable<Boolean>()
        {
            public Boolean call() throws Exception
            {
                return has(current(), midlet.nextCommand);
            }
        });
    }
}
