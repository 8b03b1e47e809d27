/*
 * A timer pickup placed at (25,88) or (100,88), chosen by GameScreen's random generator.
 * loadAssets must run before construction because the constructor reads the image size. The sprite
 * is drawn and can be hit only in STATE_ACTIVE, which is set from outside. While active, update
 * ticks the countdown and marks it fired, and a successful hitTest returns it to idle.
 */
package com.cyvefen.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Timer sprite placed at one of two random spots.
 */
public class TimerSprite extends Sprite
{
    public static final int STATE_IDLE = 9000;
    public static final int STATE_ACTIVE = 9001;
    public static final int HIT_RADIUS = 10;

    private static Image image = null;
    public boolean fired;

    public static void loadAssets()
    {
        image = Sprite.loadImage("/timer.png");
    }

    public TimerSprite()
    {
        setSize(image.getWidth(), image.getHeight());
        reset();
    }

    public void reset()
    {
        randomizeX();
        fired = false;
        state = STATE_IDLE;
    }

    public void randomizeX()
    {
        if ((Math.abs(GameScreen.instance.random.nextInt()) % 2) == 0)
        {
            setPosition(25, 88);
        }
        else
        {
            setPosition(100, 88);
        }
    }

    public void update()
    {
        if (state == STATE_ACTIVE)
        {
            tickCountdown();
            // This is set on every active update.
            fired = true;
        }
    }

    /**
     * @return true if the sprite is active and bx lies within 5 pixels of its x
     */
    public boolean hitTest(int bx, int queryY)
    {
        // Only x is tested, in a window of 5 pixels either side; at x 25 any bx from 20 to 30
        // hits. A hit resets the state, so the same activation can be collected only once.
        if (state == STATE_ACTIVE && bx >= x - 5 && bx <= x + 5)
        {
            state = STATE_IDLE;
            return true;
        }
        return false;
    }

    public void render(Graphics g)
    {
        if (state == STATE_ACTIVE)
        {
            g.drawImage(image, x - halfWidth, y - halfHeight,
                        Graphics.LEFT | Graphics.TOP);
        }
    }
}
