/*
 * Launches the game and chooses Exit while the loading form is up, holding the MIDlet's monitor so
 * the loader cannot pass its next checkpoint first. It then checks that the emulator is back on
 * its launcher, that loaderThread is cleared, and that the game does not reappear.
 */
package com.cyvefen.game;

import static com.cyvefen.game.Phone.*;
import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class ExitWhileLoadingTest
{
    @Test
    public void exitOnTheLoadingFormEndsTheMidlet() throws Exception
    {
        launch();
        synchronized (midlet)
        {
            loadingForm();
            press(midlet, "exitCommand");
        }
        until("the launcher", new Callable<Boolean>()
        {
            public Boolean call()
            {
                return MIDletBridge.getCurrentMIDlet() instanceof Launcher;
            }
        });
        assertNull("the loader is cancelled", get(midlet, "loaderThread"));
        // Four seconds give a loader that kept going time to put the game back on the screen.
        Thread.sleep(4000);
        assertTrue("the game does not come back", MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
