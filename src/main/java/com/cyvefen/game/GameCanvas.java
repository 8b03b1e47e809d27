/*
 * Hosts the game screen on a Canvas and drives it from a loop thread that calls game.update()
 * about every 100 ms. start() swaps in the play commands and launches run() once. pause() and
 * start() flip the volatile paused flag, which both the loop and the key handlers read. A
 * false-to-true change of game.paused across one update counts as game over, which swaps in Next
 * and notifies the static host. Key presses reach the game only while unpaused, and digit, star
 * and pound keys arrive as raw key codes.
 */
package com.cyvefen.game;

import com.cyvefen.MenuListener;
import com.cyvefen.ScreenLayout;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas implements Runnable {
    
    public static boolean isColor;
    /**
     * Static, so the host given to the most recently built canvas is the one onGameOver()
     * notifies.
     */
    public static MenuListener host;
    
    /**
     * Read by the loop thread and written from others, hence volatile; it also stops start() from
     * launching a second loop.
     */
    public volatile boolean running;
    
    private boolean started;
    private volatile boolean paused;
    /**
     * When set, the next start() shows the pause screen with Resume instead of resuming play.
     */
    private boolean pausePending;
    
    private GameScreen game;
    private Thread gameThread;
    
    private Display display;
    
    private Command pauseCommand;
    private Command resumeCommand;
    private Command nextCommand;    
    private Command quitCommand;
    private Command defaultCommand;
    
    private boolean needsRedraw;  
    
    /*-----------------------------------------------------------------------------------*/
    /* GameCanvas() - Constructor - Creates a new Canvas to hold the game screen         */
    /* Parameters:                                                                       */
    /*     Display display - the display to draw on                                      */
    /*     MenuListener host - the listener notified of game events                      */
    /*-----------------------------------------------------------------------------------*/
    public GameCanvas(Display display, MenuListener host, Command quit,
                        Command pause, Command resume, Command next, Command defaultCommand) {
        this.display = display;
        isColor = display.isColor();
        quitCommand = quit;
        pauseCommand = pause;
        resumeCommand = resume;
        nextCommand = next;

        this.defaultCommand = defaultCommand;
        needsRedraw = true;
        GameCanvas.host = host;
        
        // The game area is the canvas width by the fixed banner height.
        game = new GameScreen(getWidth(), ScreenLayout.BANNER_HEIGHT);
    }
    
    /*-----------------------------------------------------------------------------------*/
    /* requestRedraw() - Requests that this Canvas redraw itself as soon as possible     */
    /*-----------------------------------------------------------------------------------*/
    public void requestRedraw() {
        // serviceRepaints() blocks until the queued paint has run, so the redraw is on screen when
        // this returns; the flag is set first so that paint() sees it.
        needsRedraw = true;
        repaint();
        serviceRepaints();
    }

    /*-----------------------------------------------------------------------------------*/
    /* paint() - Renders the Canvas onto the screen                                      */
    /* Parameters:  Graphics g - the Graphics context              		                 */
    /*-----------------------------------------------------------------------------------*/
    protected void paint(Graphics g) {
        // A requested redraw paints the game even before start(); if the game is started and
        // unpaused, the branch below paints it again in the same call.
        if (needsRedraw) {
            game.paint(g);
            needsRedraw = false;
        }
        
        if (started) {
            if (paused) {
                g.setColor(0xFFFFFF);
                g.fillRect(0, 0, getWidth(), getHeight());
                
                g.setColor(0x000000);
                g.drawString("Paused", getWidth() / 2, 74, Graphics.HCENTER | Graphics.TOP);
            } else {
                game.paint(g);
            }
        }
    }
    
    /*-----------------------------------------------------------------------------------*/
    /* keyPressed() - Called when one of the keys is pressed                             */
    /* Parameters:                                                                       */
    /*     int keyCode - the code of the key that was pressed                            */
    /*-----------------------------------------------------------------------------------*/
    protected void keyPressed(int keyCode) {
        // Keys are dropped while paused, and exceptions from the game's handler are printed rather
        // than passed back to the caller.
        try {        
            if (!paused) {
                game.handleKeyPress(getGameAction(keyCode));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    protected void keyReleased(int keyCode) {
        try {                    
            if (!paused) {
                game.handleKeyRelease(getGameAction(keyCode));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected void keyRepeated(int keyCode) {}
    
    /**
     * Digit, star and pound keys come back unchanged rather than mapped to a game action, so the
     * game sees KEY_NUM2 itself even where a device maps it to UP; other keys use the standard
     * mapping.
     */
    public int getGameAction(int keyCode) {
        switch (keyCode) {
            case Canvas.KEY_NUM0:
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM7:
            case Canvas.KEY_NUM8:
            case Canvas.KEY_NUM9:
            case Canvas.KEY_POUND:
            case Canvas.KEY_STAR:
                return keyCode;
        }
        
        return super.getGameAction(keyCode);
    }
    
    /*-----------------------------------------------------------------------------------*/
    /* run() - Executes the main game loop                                               */
    /*-----------------------------------------------------------------------------------*/
    public void run()
    {
        try
        {
            long cur;
            long lastTime;
            
            cur = System.currentTimeMillis();
            lastTime = cur;
            
            // Neither branch sleeps: while paused the loop spins on the flag alone, and otherwise
            // it spins checking the clock.
            while (running)
            {
            	if (paused) {
                    continue;
            	}
            	
                cur = System.currentTimeMillis();
                // At least 100 ms must pass since the last update, e.g. checks at 40, 99 and 100
                // ms fire only at 100; lastTime is not advanced while paused, so after a long
                // pause the first check updates at once.
                if ((cur - lastTime) >= 100)
                {
                	// Sampling game.paused before update() means only a change during this step
                	// counts as game over; onGameOver() then runs on this loop thread.
                	boolean wasPaused = game.paused;
                    game.update();
                    
                    if (!wasPaused && game.paused) {
                        onGameOver();
                    }
                    
                    if (started) {
                        repaint();
                        serviceRepaints();
                    }
                    
                    // The time of this check is kept, not lastTime + 100, so a check at 130 ms
                    // moves the next update to 230 ms.
                    lastTime = cur;
                }
            }
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            ex.printStackTrace();
        }
    }
    
    public void pause() {
    	// Stops the game clock and shows the pause screen at once. Pause is swapped for Resume,
    	// and Quit is re-added after it.
    	paused = true;
    	game.pauseClock();
        repaint();
        serviceRepaints();

        removeCommand(quitCommand);
        removeCommand(pauseCommand);
        addCommand(resumeCommand);
        addCommand(quitCommand);
    	
    	System.gc();
    }

    public void stopLoop() {
        // The loop leaves at its next check of running; the thread is not joined, so an update in
        // progress can still finish.
        running = false;
    }
    
    public void unpause() {
        // Resets the game and clears both pause flags but changes no commands; start() adds them
        // and starts the loop if it is not running.
        game.resetGame();
    	paused = false;
        pausePending = false;
    }
    
    public void start() {
    	removeCommand(pauseCommand);
    	removeCommand(resumeCommand);
    	removeCommand(nextCommand);
        removeCommand(quitCommand);
        removeCommand(defaultCommand);
        
        started = true;
        
        if (pausePending) {
        	pausePending = false;
    		paused = true;
    		
    		addCommand(resumeCommand);
    		repaint();
    		serviceRepaints();
    	} else {
        	if (paused) {
        		game.resumeClock();
        	}
    		paused = false;
    		
        	addCommand(pauseCommand);
    		// Skipped while the loop runs, so start() after pause() reuses the existing thread.
    		if (!running) {
	    		running = true;
	            gameThread = new Thread(this);
	            gameThread.start();
    		}
    	}
        addCommand(quitCommand);
    }
    
    protected void onGameOver() {
        // Called on the game thread. Swaps the play commands for Next and the empty default
        // command, then notifies the host.
        removeCommand(pauseCommand);
        removeCommand(resumeCommand);
        removeCommand(quitCommand);

        addCommand(nextCommand);
        addCommand(defaultCommand);

        host.onBack();
    }

    public boolean isGameOver() {
        return game.showEndScreen();
    }
}
