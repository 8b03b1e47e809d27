package com.cyvefen.game;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs GameMidlet in MicroEmulator's headless emulator, once per test JVM, and works
 * it the way the phone does: soft keys through the display, keys through the event queue.
 */
public class Phone
{
    static final String[] ARGS = {"--rms", "memory", "--propertiesjad", "src/main/midlet/MANIFEST.MF",
                                  "--appclassloader", "system", GameMidlet.class.getName()};

    public static GameMidlet midlet;
    public static GameCanvas canvas;
    public static GameScreen game;

    /**
     * Starts the suite and returns as soon as the phone has called startApp. It spins rather than
     * sleeps, so that a caller which then holds the MIDlet's monitor finds the loader at work.
     */
    public static GameMidlet launch() throws Exception
    {
        new Thread()
        {
            public void run()
            {
                Headless.main(ARGS);
            }
        }.start();
        long end = System.currentTimeMillis() + 10000;
        while (GameMidlet.instance == null || !(Boolean) get(GameMidlet.instance, "started"))
        {
            if (System.currentTimeMillis() > end)
            {
                fail("timed out waiting for startApp");
            }
            Thread.yield();
        }
        return midlet = GameMidlet.instance;
    }

    /**
     * Called right after launch with the MIDlet's monitor held, which keeps the loader at its next
     * checkpoint (reportProgress) and the loading form current. Fails if the last one was passed.
     */
    public static Form loadingForm() throws Exception
    {
        Gauge gauge = (Gauge) get(midlet, "loadingGauge");
        assertTrue("loading is under way", gauge != null && gauge.getValue() < gauge.getMaxValue());
        return await(Form.class);
    }

    /** Starts the suite and waits until the loader has built the game and shown the splash. */
    public static GameMidlet launchLoaded() throws Exception
    {
        launch();
        return awaitLoaded();
    }

    /** Waits until the loader has built the game and its splash is on the screen. */
    public static GameMidlet awaitLoaded() throws Exception
    {
        until("loading to finish", new Callable<Boolean>()
        {
            public Boolean call() throws Exception
            {
                return get(midlet, "loaderThread") == null;
            }
        });
        canvas = (GameCanvas) get(midlet, "gameCanvas");
        game = (GameScreen) get(canvas, "game");
        settle();
        return midlet;
    }

    /** Starts the suite and goes through the splash and the start screen to the main menu. */
    public static GameMidlet launchToMenu() throws Exception
    {
        launchLoaded();
        until("start screen", new Callable<Boolean>()
        {
            public Boolean call() throws Exception
            {
                return has(current(), midlet.nextCommand);
            }
        });
        press(midlet.nextCommand);
        await(com.cyvefen.MainMenuCanvas.class);
        return midlet;
    }

    /** Chooses New Game on the main menu and waits until the round's intro is over. */
    public static void newGame() throws Exception
    {
        press(await(com.cyvefen.MainMenuCanvas.class), "selectCommand");
        await(GameCanvas.class);
        until("play", new Callable<Boolean>()
        {
            public Boolean call()
            {
                return game.state == GameScreen.STATE_PLAYING;
            }
        });
    }

    /** Whether a popup of the given PopupMessage.MSG_ type is showing. */
    public static boolean showing(int message) throws Exception
    {
        for (Object popup : (Object[]) get(PopupMessage.class, "pool"))
        {
            if (((PopupMessage) popup).active && get(popup, "messageType").equals(message))
            {
                return true;
            }
        }
        return false;
    }

    public static MIDletAccess access()
    {
        return MIDletBridge.getMIDletAccess(midlet);
    }

    public static DisplayAccess display()
    {
        return access().getDisplayAccess();
    }

    public static Displayable current()
    {
        return midlet.display.getCurrent();
    }

    /** Waits until the current screen is of the given type, and returns it. */
    public static <T> T await(final Class<T> type) throws Exception
    {
        until(type.getSimpleName(), new Callable<Boolean>()
        {
            public Boolean call()
            {
                return type.isInstance(current());
            }
        });
        return type.cast(current());
    }

    public static void until(String what, Callable<Boolean> condition) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call())
        {
            if (System.currentTimeMillis() > end)
            {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    /** Chooses a soft-key command, which must be on the current screen. */
    public static void press(Command command) throws Exception
    {
        Displayable screen = current();
        assertTrue(command.getLabel() + " is on " + screen, has(screen, command));
        display().commandAction(command, screen);
    }

    public static boolean has(Displayable screen, Command command) throws Exception
    {
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        return ((Vector) commands.invoke(screen)).contains(command);
    }

    /** Chooses the command held in the given field of owner. */
    public static void press(Object owner, String field) throws Exception
    {
        press((Command) get(owner, field));
    }

    /** Presses and releases a key, and waits until the canvas has handled both. */
    public static void key(int keyCode) throws Exception
    {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        settle();
    }

    /** Waits until the display has handled every event queued so far, screen changes included. */
    public static void settle() throws Exception
    {
        final CountDownLatch done = new CountDownLatch(1);
        midlet.display.callSerially(new Runnable()
        {
            public void run()
            {
                done.countDown();
            }
        });
        assertTrue("events handled", done.await(10, TimeUnit.SECONDS));
    }

    /** A field of owner, or a static field where owner is a Class. */
    public static Object get(Object owner, String name) throws Exception
    {
        return field(owner, name).get(owner instanceof Class ? null : owner);
    }

    public static void set(Object owner, String name, Object value) throws Exception
    {
        field(owner, name).set(owner, value);
    }

    private static Field field(Object owner, String name) throws Exception
    {
        for (Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass(); c != null; c = c.getSuperclass())
        {
            try
            {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            }
            catch (NoSuchFieldException e)
            {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
