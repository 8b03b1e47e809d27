package com.cyvefen.game;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import com.cyvefen.HighScoreScreen;
import com.cyvefen.MainMenuCanvas;
import com.cyvefen.MenuListener;
import com.cyvefen.QuitConfirmCanvas;
import com.cyvefen.SplashCanvas;

/**
 * Drives the screen flow through the state field. A background loader thread builds the screens.
 * startApp starts the loader, pauseApp blocks it through the ready flag, and destroyApp cancels
 * it.
 */
public class GameMidlet extends MIDlet implements CommandListener, MenuListener, Runnable
{
    // Screen states
    private static final byte STATE_INTRO = 0;
    /**
     * State values are only ever compared with state, so the gap at 6 has no meaning in this
     * class.
     */
    private static final byte STATE_START = 1;
    private static final byte STATE_MENU = 2;
    private static final byte STATE_HELP = 3;
    private static final byte STATE_TUTORIAL = 4;
    private static final byte STATE_GAME = 5;
    private static final byte STATE_ABOUT = 7;
    private static final byte STATE_CREDITS = 8;
    private static final byte STATE_GAME_OVER = 9;

    /**
     * Label of the command that quits the running match.
     */
    private static final String QUIT_LABEL = "QUIT";

    /**
     * Label for the menu item that pauses the game.
     */
    private static final String PAUSE_LABEL = "PAUSE";

    /**
     * Label for the menu item that resumes the game after it has been paused.
     */
    private static final String RESUME_LABEL = "RESUME";

    /**
     * Label of the command that advances to the next screen.
     */
    private static final String NEXT_LABEL = "NEXT";

    /**
     * Label of the command allowing the player to return to the previous screen.
     */
    private static final String BACK_LABEL = "BACK";

    /**
     * Priority of the exit command.
     */
    private static final int EXIT_COMMAND_PRIORITY = 12;

    /**
     * Priority applied to the other commands.
     */
    private static final int COMMAND_PRIORITY = 1;

    /**
     * Classpath path describing the intro image shown at startup.
     */
    private static final String SPLASH_IMAGE_PATH = "/intro_splash.png";


    /**
     * Classpath path describing the gameplay help instructions image.
     */
    private static final String HELP_IMAGE_PATH = "/help.png";

    /**
     * Classpath path describing the about image.
     */
    private static final String ABOUT_IMAGE_PATH = "/about.png";

    /**
     * J2ME display used to switch between screens.
     */
    public Display display;

    /**
     * Created on the loader thread in run and cleared by destroyApp. Most handlers below use it
     * without a null check, so they rely on loading having finished.
     */
    private GameCanvas gameCanvas;

    /** Canvas used while the main menu is visible. */
    private MainMenuCanvas mainMenu;

    /** Current screen state. */
    private byte state;

    /** Next command to execute. */
    public Command nextCommand;

    /** Return to previous screen command. */
    public Command backCommand;

    /** Command invoked to quit the active match. */
    private Command quitCommand;

    /** Command invoked to pause the active match. */
    private Command pauseCommand;

    /** Command invoked to resume a paused match. */
    private Command resumeCommand;

    /** Command that exits the application. */
    private Command exitCommand;

    /** Command with an empty label added to several screens. */
    public Command defaultCommand;

    /** Timer used to schedule transitions. */
    private Timer timer;

    /** Indicates startApp has already been called once. */
    private boolean started;

    /** Indicates gameplay has been explicitly paused by the player. */
    private boolean paused;

    /** Indicates gameplay should be resumed when the midlet returns to the foreground. */
    private boolean pendingResume;

    /** Lets the loader thread continue while true. */
    private boolean ready;

    /** Temporary form shown while loading assets. */
    private Form loadingForm;

    /** Thread that loads application resources in the background. */
    private Thread loaderThread;

    /** Progress indicator shown on the loading form. */
    private Gauge loadingGauge;

    /** Screen shown for the high score menu entry. */
    public HighScoreScreen howToPlay;

    /** Background image reused by menu screens. */
    private Image menuBackground;

    /** Form shown when the help option is selected. */
    Form howToPlayForm;

    /** Static reference for external access. */
    public static GameMidlet instance;

    public GameMidlet()
    {
        instance = this;
        display = Display.getDisplay(this);

        // Shares the loading form with defaultCommand. commandAction handles it at any time, even
        // during loading, because exitCommand is created here rather than in initCommands.
        exitCommand = new Command("EXIT", Command.EXIT, EXIT_COMMAND_PRIORITY);
        defaultCommand = new Command("", Command.SCREEN, COMMAND_PRIORITY);

        String title = getAppProperty("MIDlet-Name");
        // MIDlet-Name may be absent from the descriptor, and the Form title then falls back to an
        // empty string.
        if (title == null)
        {
            title = "";
        }

        loadingForm = new Form(title);
        // Non-interactive gauge with a maximum of 10. The loader's checkpoints add 1, eight times 1
        // in GameScreen, and 10, and Gauge clamps the total of 19 to the maximum.
        loadingGauge = new Gauge("Loading...", false, 10, 0);
        loadingForm.append("\n");
        loadingForm.append(loadingGauge);
        loadingForm.addCommand(defaultCommand);
        loadingForm.addCommand(exitCommand);
        loadingForm.setCommandListener(this);

        display.setCurrent(loadingForm);

        // The thread is only created here. startApp starts it, and setReady(true) lets it pass its
        // first checkpoint without blocking.
        loaderThread = new Thread(this);
        setReady(true);
    }

    public void run()
    {
        int duration;


        // Must run before createGameCanvas, which receives these commands; otherwise the canvas
        // would get null commands.
        initCommands();
		
        // Each reportProgress call is a checkpoint where the loader blocks while the midlet is
        // paused; once destroyApp has cancelled it, the loader stops there.
        if (!reportProgress(1))
        {
            return;
        }
        createGameCanvas();


        howToPlayForm = new Form("How To Play");
        howToPlayForm.append(new ImageItem(null, Sprite.loadImage(HELP_IMAGE_PATH), ImageItem.LAYOUT_CENTER, "Image can't be shown"));

        // Needs gameCanvas to exist already, because the width is read from it.
        howToPlay = new HighScoreScreen(display, gameCanvas.getWidth());


        // Must exist before scheduleCommand below, which does nothing while timer is null.
        timer = new Timer();

        if (!reportProgress(10))
        {
            // destroyApp may have run before this timer was made, so it is cancelled here too;
            // destroyApp nulls the field once it has cancelled the timer itself.
            Timer unusedTimer = timer;
            if (unusedTimer != null)
            {
                unusedTimer.cancel();
            }
            return;
        }
        SplashCanvas splash = new SplashCanvas(Sprite.loadImage(SPLASH_IMAGE_PATH),
                                               0xFFFFFF);
        display.setCurrent(splash);
        state = STATE_INTRO;

        // The property is in seconds. If it is missing or not a number, parseInt throws, duration
        // stays 0, and the splash advances at once. For example, "3" gives a 3000 ms delay.
        String delayValue = getAppProperty("INTRO_SPLASH_DURATION");
        duration = 0;
        try
        {
            duration = Integer.parseInt(delayValue);
        }
        catch (Exception e)
        {
            // do nothing and use default delay value
        }

        scheduleCommand(nextCommand, splash, duration * 1000);

        // Clearing loaderThread marks loading as done. From then on, startApp, pauseApp and
        // destroyApp take their non-loader paths.
        loaderThread = null;
        loadingGauge = null;
        loadingForm = null;

        System.gc();
    }

    /**
     * Advances the loading progress and blocks while the midlet is paused.
     * Returns false once the loader thread has been cancelled.
     */
    public boolean reportProgress(int progress)
    {
        // Advances the gauge before blocking, so the progress is visible even while the thread
        // waits for a resume.
        loadingGauge.setValue(loadingGauge.getValue() + progress);
        waitReady(true);
        // destroyApp nulls loaderThread and then wakes this thread, which is how a cancel is
        // reported here.
        if (loaderThread == null)
        {
            return false;
        }
        return true;
    }

    /**
     * Sets the ready flag and wakes the waiting threads.
     */
    private synchronized void setReady(boolean ready)
    {
        this.ready = ready;
        // notifyAll wakes a loader blocked in waitReady. Both methods synchronize on this midlet.
        notifyAll();
    }

    /**
     * Blocks until the midlet reaches the requested readiness state.
     */
    private synchronized void waitReady(boolean ready)
    {
        if (this.ready == ready)
        {
            return;
        }
        // The flag is re-checked after each wake-up, so interrupts and spurious wake-ups just wait
        // again.
        do
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
                // retry
            }
        }
        while (this.ready != ready);
    }

    /**
     * Displays the main menu canvas.
     */
    protected void showMainMenu()
    {
        if (display == null)
        {
            return;
        }
        // The menu is built lazily. resumeGame drops it to free memory, so it is rebuilt after
        // every game.
        if (mainMenu == null)
        {
            mainMenu = new MainMenuCanvas(this, "/mainmenu.png", "/selector.png",
                                          0xFFFFFF, 0, 24, 40);
        }
        state = STATE_MENU;
        display.setCurrent(mainMenu);
    }

    /**
     * Shows the quit confirmation screen.
     */
    protected void showOptions()
    {
        // showHighScores also sets this state; the confirmation screen reports back through
        // onQuitConfirmed or onQuitCancelled.
        state = STATE_CREDITS;


        QuitConfirmCanvas credits = new QuitConfirmCanvas(this);
        display.setCurrent(credits);
    }

    /**
     * Displays an informational screen using the shared menu background.
     */
    protected Displayable showImageScreen(String overlay, byte newState,
                                          Command leftCommand, Command rightCommand, boolean showText, int backgroundColor)
    {
        Graphics graphics;
        Image screenImage;
        Displayable screen;

        state = newState;
        // Lazily loaded; resumeGame clears it, so it is reloaded here when needed.
        if (menuBackground == null)
        {
            menuBackground = Sprite.loadImage("/mainmenu.png");
        }
        screenImage = Image.createImage(menuBackground.getWidth(),
                                        menuBackground.getHeight());
        graphics = screenImage.getGraphics();
        graphics.drawImage(menuBackground, 0, 0,
                           Graphics.LEFT | Graphics.TOP);

        if (showText)
        {
            // A new About form is built on every call. The help form is the single instance built
            // in run.
            if (newState == STATE_ABOUT)
            {
                Form form = new Form("About");
                form.append(new StringItem("","Kick Champion (c)1997 Northbridge Arcade Works Ltd. All rights reserved. KICK CHAMPION, Northbridge and the Northbridge logos are trademarks of Northbridge Arcade Works Ltd.  Distributed under license by Northbridge Interactive Corp. XRL Fun Portal is a trademark of Northbridge Interactive Corp.\n"));
                form.append(new StringItem("","\n"));
                form.append(new StringItem("","Converted by Brightforge Studio Corp. www.brightforge.example"));
                screen = form;
            }
            else
            {
                // Any text screen other than About shows the shared help form.
                screen = howToPlayForm;
            }
        }
        else
        {
            graphics.drawImage(Sprite.loadImage("/kickChampion.png"), 6,88, Graphics.LEFT | Graphics.TOP);
            // Only this branch displays the composed background image.
            screen = new SplashCanvas(screenImage, backgroundColor);
        }

        // Either command may be null, in which case it is not added.
        if (leftCommand != null)
        {
            screen.addCommand(leftCommand);
        }
        if (rightCommand != null)
        {
            screen.addCommand(rightCommand);
        }
        // Routes the screen's commands to commandAction.
        screen.setCommandListener(this);
        display.setCurrent(screen);

        return screen;
    }

    public void startApp()
    {
        if (loaderThread != null)
        {
            // A resume after pauseApp calls start again on a running thread. The resulting
            // IllegalThreadStateException is ignored, and setReady(true) then unblocks the loader.
            try
            {
                loaderThread.start();
            }
            catch (IllegalThreadStateException e)
            {
            }

            setReady(true);
        }

        // On the first call the loader shows the splash itself, so no screen is restored here.
        if (!started)
        {
            // The first call only starts the loader.
            started = true;
            return;
        }

        Displayable screen = null;
        switch (state)
        {
            case STATE_INTRO:
                // pauseApp cancelled the pending splash task, so the splash is shown again and its
                // timed advance is rescheduled.
                screen = showImageScreen(SPLASH_IMAGE_PATH, STATE_INTRO,
                                         null, null, false, 0xFFFFFF);

                scheduleCommand(nextCommand, screen, GameConstants.SPLASH_DELAY_MS);

                break;
            case STATE_GAME:
                // pendingResume is set only when pauseApp interrupted a running game. A game the
                // player paused stays paused.
                if (pendingResume)
                {
                    resumeGame();
                }
                break;
            case STATE_GAME_OVER:
                resumeGame();
                break;
        }
    }

    /**
     * Called by the application manager when the midlet is going to be
     * minimized/hidden.
     */
    public void pauseApp()
    {
        // During loading, the loader is blocked at its next checkpoint instead of being stopped.
        if (loaderThread != null)
        {
            setReady(false);
        }
        else
        {
            if (timer != null)
            {
                // A cancelled Timer cannot schedule again, so a fresh one replaces it.
                timer.cancel();
            }
            timer = new Timer();
            if (state == STATE_GAME && !paused)
            {
                if (gameCanvas != null)
                {
                    gameCanvas.pause();
                }
                pendingResume = true;
            }
        }
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException
    {
        // Wakes the loader after cancelling it, so its next checkpoint returns false rather than
        // blocking forever.
        if (loaderThread != null)
        {
            loaderThread = null;
            setReady(true);
        }
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        if (gameCanvas != null)
        {
            gameCanvas.stopLoop();
            gameCanvas = null;
        }
    }

    /**
     * Called on the UI thread by the display, and on the timer thread by CommandTask.
     */
    public void commandAction(Command c, Displayable disp)
    {
        if (c == quitCommand)
        {
            // Quitting a match first asks for confirmation.
            showHighScores();
        }

        else if (c == pauseCommand)
        {
            synchronized (this)
            {
                // paused records an explicit pause; onQuitCancelled and pauseApp read it.
                paused = true;
                if (gameCanvas != null)
                {
                    gameCanvas.pause();
                }
            }

        }
        else if (c == resumeCommand)
        {
            synchronized (this)
            {
                resumeGame();
            }
        }
        else if (c == nextCommand)
        {
            switch (state)
            {
                case STATE_INTRO:
                    // The start screen gets nextCommand, so the player advances to the menu
                    // manually.
                    Displayable startScreen = showImageScreen(SPLASH_IMAGE_PATH, STATE_START,
                                                              null, null, false, 0xFFFFFF);
                    startScreen.addCommand(nextCommand);
                    startScreen.addCommand(defaultCommand);
                    break;
                case STATE_START:
                    showMainMenu();
                    break;
                case STATE_GAME_OVER:
                    // The loop is stopped in both cases, but the menu is shown only when the
                    // canvas reports that the game is not over.
                    gameCanvas.stopLoop();
                    if (!gameCanvas.isGameOver()) {
                        showMainMenu();
                    }
                    break;
                default:
                    break;
            }            
        }
        else if (c == backCommand)
        {
            switch (state)
            {
                case STATE_HELP:
                case STATE_TUTORIAL:
                case STATE_ABOUT:
                    showMainMenu();
                    break;
                default:
                    break;
            }
        }
        else if (c == exitCommand)
        {
            onQuitRequested();
        }
        
    }

    protected void initCommands()
    {
        nextCommand = new Command(NEXT_LABEL, Command.SCREEN, COMMAND_PRIORITY);
        backCommand = new Command(BACK_LABEL, Command.SCREEN, COMMAND_PRIORITY);
        // All screen commands share priority 1, while exit uses 12.
        quitCommand = new Command(QUIT_LABEL, Command.SCREEN, COMMAND_PRIORITY);
        pauseCommand = new Command(PAUSE_LABEL, Command.SCREEN, COMMAND_PRIORITY);
        resumeCommand = new Command(RESUME_LABEL, Command.SCREEN, COMMAND_PRIORITY);

    }

    /**
     * Instantiates the GameCanvas that handles gameplay.
     */
    protected void createGameCanvas()
    {
        gameCanvas = new GameCanvas(display, this, quitCommand, pauseCommand,
                                    resumeCommand, nextCommand,
                                    defaultCommand);
        gameCanvas.setCommandListener(this);
    }

    protected void resumeGame()
    {
        // Before loading finishes there is no canvas, and the call does nothing.
        if (display == null || gameCanvas == null)
        {
            return;
        }
        // release main menu and background to free memory
        mainMenu = null;
        menuBackground = null;
        System.gc();

        // Every resume path comes here, so the round is no longer paused by the player or the phone.
        paused = false;
        pendingResume = false;
        state = STATE_GAME;
        display.setCurrent(gameCanvas);
        gameCanvas.start();
    }

    public boolean isActive()
    {
        return false;
    }

    /**
     * Responds to menu interactions triggered by the user.
     */
    public void onMenuSelected(byte menuId)
    {
        // Only the four MainMenuCanvas item codes are handled; other ids do nothing.
        switch (menuId)
        {
            case MainMenuCanvas.ITEM_NEW_GAME:
                gameCanvas.unpause();
                resumeGame();
                break;

            case MainMenuCanvas.ITEM_HOW_TO_PLAY:
                // Repeated selection while the screen is already shown does not rebuild it.
                if (state == STATE_HELP)
                {
                    return;
                }
                showImageScreen(HELP_IMAGE_PATH, STATE_HELP, defaultCommand,
                                backCommand, true, 0xFFFFFF);
                break;

            case MainMenuCanvas.ITEM_HIGH_SCORES:
                if (state == STATE_TUTORIAL)
                {
                    return;
                }
                state = STATE_TUTORIAL;
                if (howToPlay == null)
                {
                    howToPlay = new HighScoreScreen(display, gameCanvas.getWidth());
                }
                Displayable scoreScreen = howToPlay.buildScoresScreen();
                // Removing before adding leaves exactly defaultCommand and backCommand from these
                // three, whatever buildScoresScreen attached.
                scoreScreen.removeCommand(defaultCommand);
                scoreScreen.removeCommand(backCommand);
                scoreScreen.removeCommand(nextCommand);
                scoreScreen.addCommand(defaultCommand);
                scoreScreen.addCommand(backCommand);
                scoreScreen.setCommandListener(this);
                break;

            case MainMenuCanvas.ITEM_ABOUT:
                if (state == STATE_ABOUT)
                {
                    return;
                }
                showImageScreen(ABOUT_IMAGE_PATH, STATE_ABOUT, defaultCommand,
                                backCommand, true, 0xFFFFFF);
                break;
        }
    }

    public void showHighScores()
    {
        state = STATE_CREDITS;
        // A running game is paused before the confirmation is shown; one the player paused is left
        // as it is, so its clock keeps the time of that pause. onQuitCancelled then either keeps it
        // paused or restarts it.
        if (!paused)
        {
            gameCanvas.pause();
        }
        showOptions();
    }

    public void onBack()
    {
        // Makes the next nextCommand take the game-over branch of commandAction.
        state = STATE_GAME_OVER;
    }

    /**
     * Handles quit confirmation responses.
     */
    public void onQuitConfirmed()
    {
        gameCanvas.stopLoop();
        showMainMenu();
    }

    /**
     * Handles quit cancellations.
     */
    public void onQuitCancelled()
    {
        // After an explicit pause, the canvas is shown and redrawn without restarting the loop.
        if (paused)
        {
            state = STATE_GAME;
            display.setCurrent(gameCanvas);
            gameCanvas.requestRedraw();
        }
        else
        {
            resumeGame();
        }
    }

    public void onQuitRequested()
    {
        // The exception from destroyApp is ignored, so notifyDestroyed is skipped if it is thrown.
        try {
            destroyApp(true);
            notifyDestroyed();
        }
        catch (MIDletStateChangeException e)
        {
        }
    }

    protected void scheduleCommand(Command cmd, Displayable disp, long ms)
    {
        // Does nothing before run creates the timer and after destroyApp clears it.
        if (timer != null)
        {
            timer.schedule(new CommandTask(this, cmd, disp), ms);
        }
    }

    /**
     * Replays a command as if the user had chosen it. It runs on the Timer thread, not the UI
     * thread.
     */
    protected static class CommandTask extends TimerTask
    {
        private Command cmd;
        private Displayable disp;
        private final GameMidlet outer;

        public CommandTask(GameMidlet outer, Command cmd, Displayable disp)
        {
            this.outer = outer;
            this.cmd = cmd;
            this.disp = disp;
        }

        public void run()
        {
            outer.commandAction(cmd, disp);
        }
    }
}
