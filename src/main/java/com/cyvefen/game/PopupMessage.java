/*
 * Short-lived on-screen texts held in a static pool of four. show reuses the first inactive slot,
 * or overwrites slot 0 when all four are busy. updateAll and renderAll touch only the active
 * slots. initPool must run before show, resetAll, updateAll or renderAll, because the pool starts
 * out empty. Each message counts down its duration and then deactivates.
 */
package com.cyvefen.game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class PopupMessage extends Sprite
{
    private static final int POOL_SIZE = 4;
    private static final PopupMessage[] pool = new PopupMessage[POOL_SIZE];
    /**
     * Indexed by the MSG_ constants; slot 4 is null because countdown text comes from
     * COUNTDOWN_TEXTS.
     */
    private static final String[] MESSAGES = {
            "Fireball!", "Blocked!", "Goal!", "+1", null, "Game Over"
    };
    private static final String[] COUNTDOWN_TEXTS = { "Ready", "Set", "Go!" };

    static final int TEXT_ANCHOR = Graphics.HCENTER | Graphics.TOP;
    static final int SHADOW_COLOR = 0x000000;
    static final int TEXT_COLOR = 0xFFFFFF;
    static final Font FONT = Font.getFont(Font.FACE_SYSTEM,
                                          Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    static final int MSG_FIREBALL = 0;
    static final int MSG_BLOCKED = 1;
    static final int MSG_GOAL = 2;
    static final int MSG_PLUS_ONE = 3;
    static final int MSG_COUNTDOWN = 4;
    static final int MSG_GAME_OVER = 5;

    private int messageType;
    public boolean active;
    private int countdownStep;

    public static void initPool()
    {
        for (int i = 0; i < POOL_SIZE; i++)
        {
            pool[i] = new PopupMessage();
        }
    }

    public static void resetAll()
    {
        for (int i = 0; i < POOL_SIZE; i++)
        {
            pool[i].deactivate();
        }
    }

    public static void show(int type, int duration, int x, int y)
    {
        for (int i = 0; i < POOL_SIZE; i++)
        {
            PopupMessage msg = pool[i];
            if (!msg.active)
            {
                msg.start(type, duration, x, y);
                return;
            }
        }
        // Pool full: reuse the first slot.
        pool[0].start(type, duration, x, y);
    }

    public static void updateAll()
    {
        for (int i = 0; i < POOL_SIZE; i++)
        {
            PopupMessage msg = pool[i];
            if (msg.active)
            {
                msg.update();
            }
        }
    }

    public static void renderAll(Graphics g)
    {
        for (int i = 0; i < POOL_SIZE; i++)
        {
            PopupMessage msg = pool[i];
            if (msg.active)
            {
                msg.render(g);
            }
        }
    }

    public void update()
    {
        // The value is tested before it is decremented, so a duration of 5 stays active for six
        // updates, seeing 5 down to 0.
        if (countdown-- <= 0)
        {
            active = false;
        }
    }

    public void render(Graphics g)
    {
        String text = null;
        if (messageType == MSG_COUNTDOWN)
        {
            // The duration is split into thirds. For a duration of 9 the step is 3: values 9 to 6
            // show Ready, 5 to 3 show Set, and 2 to 0 show Go. A step of 0 always shows Ready.
            int phase = 0;
            if (countdown < countdownStep)
            {
                phase = 2;
            }
            else if (countdown < countdownStep << 1)
            {
                phase = 1;
            }
            text = COUNTDOWN_TEXTS[phase];
        }
        else
        {
            text = MESSAGES[messageType];
        }
        if (text != null)
        {
            g.setFont(FONT);
            g.setColor(TEXT_COLOR);
            g.drawString(text, x, y, TEXT_ANCHOR);
        }
    }

    public void deactivate()
    {
        active = false;
    }

    public void start(int type, int duration, int x, int y)
    {
        active = true;
        setPosition(x, y);
        messageType = type;
        this.countdown = duration;
        this.duration = duration;
        // A duration below 2 gives a zero step rather than a third.
        if (duration < 2)
        {
            countdownStep = 0;
        }
        else
        {
            countdownStep = duration / 3;
        }
    }
}
