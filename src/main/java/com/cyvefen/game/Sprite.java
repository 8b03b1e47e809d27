package com.cyvefen.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base class for game objects with screen position, size, and a timed state
 * machine used by the arcade simulation.
 */
public abstract class Sprite
{
    public int x, y;
    public int width, height;
    public int halfWidth, halfHeight;
    int elapsed;
    protected int state;
    protected int nextState;
    public int countdown;
    public int duration;

    /** Advances animation and state for the current interval. */
    public abstract void update();

    /** Draws the sprite. */
    public abstract void render(Graphics g);

    /**
     * Tests whether the point (bx, queryY) hits this sprite.
     * The base implementation never hits.
     *
     * @return true if the sprite was hit and its state was consumed
     */
    boolean hitTest(int bx, int queryY)
    {
        return false;
    }

    /** Updates the current world position. */
    public void setPosition(int nx, int ny)
    {
        x = nx;
        y = ny;
    }

    /** Updates the collision and rendering bounds. */
    public void setSize(int w, int h)
    {
        width = w;
        height = h;
        // Integer halves: a width of 9 gives 4. These offsets centre drawing on x and y.
        halfWidth = w / 2;
        halfHeight = h / 2;
    }

    /** Enters a timed state and falls back to nextState when the timer expires. */
    public void setTimedState(int state, int duration, int nextState)
    {
        this.state = state;
        this.nextState = nextState;
        this.duration = duration;
        countdown = duration;
    }

    /**
     * Handles state transition timer.
     */
    protected void tickCountdown()
    {
        // Only the step from 1 to 0 switches state. A countdown of 0 or below, such as -1, never
        // expires.
        if (countdown > 0)
        {
            countdown--;
            if (countdown == 0)
            {
                state = nextState;
            }
        }
    }

    /**
     * Loads the images at the given paths; loading stops at the first failure.
     */
    public static Image[] loadImages(String[] paths)
    {
        Image[] out = new Image[paths.length];
        try
        {
            // Entries after the first failure stay null.
            for (int i = 0; i < paths.length; i++)
            {
                out[i] = Image.createImage(paths[i]);
            }
        }
        catch (Exception e)
        {
        }
        return out;
    }

    /**
     * Loads prefix1.png to prefixN.png; loading stops at the first failure.
     */
    public static Image[] loadNumberedImages(String prefix, int count)
    {
        Image[] out = new Image[count];
        try
        {
            for (int i = 0; i < count; i++)
            {
                // For example, the prefix "/k" with count 3 loads "/k1.png", "/k2.png" and
                // "/k3.png".
                out[i] = Image.createImage(prefix + (i + 1) + ".png");
            }
        }
        catch (Exception e)
        {
        }
        return out;
    }

    public static Image loadImage(String path)
    {
        try
        {
            return Image.createImage(path);
        }
        catch (Exception e)
        {
            // Callers get null on failure and must check before use.
            return null;
        }
    }

    /**
     * Next index.
     */
    protected static int nextIndex(int count, int index, boolean wrap)
    {
        // For example, count 4 and index 3 gives 0 with wrap and 3 without. previousIndex mirrors
        // this at 0.
        index++;
        if (index >= count)
        {
            if (wrap)
            {
                index = 0;
            }
            else
            {
                index = count - 1;
            }
        }
        return index;
    }

    /** Prev index. */
    protected static int previousIndex(int count, int index, boolean wrap)
    {
        index--;
        if (index < 0)
        {
            if (wrap)
            {
                index = count - 1;
            }
            else
            {
                index = 0;
            }
        }
        return index;
    }
}
