/*
 * The ball marker, a Sprite driven once per frame by update() through the timed state machine
 * inherited from Sprite. The STATE_DONE step puts it on the next of four lanes, asks GameScreen to
 * update the aim, turns it into a fireball after three misses, and leaves it idle. From there it
 * either follows a preset waypoint route between two lanes (STATE_PATH) or rises 15 pixels a frame
 * to y 36 (STATE_RISING). The rise reports the hit to GameScreen, settles for 6 updates and
 * returns to STATE_DONE. For a route, the caller enters STATE_PATH before setLane and prepareMove,
 * because both methods branch on the current state.
 */
package com.cyvefen.game;

import javax.microedition.lcdui.Graphics;

/**
 * Marker sprite that moves between four lanes along preset paths or rises
 * up the screen.
 */
public class Kicker extends Sprite
{
    public static final int STATE_IDLE = 5000;
    public static final int STATE_PATH = 5001;
    public static final int STATE_RISING = 5002;
    public static final int STATE_FALLING = 5003;
    public static final int STATE_SETTLE = 5004;
    public static final int STATE_DONE = 5005;

    /**
     * Waypoint pairs linking lane x positions 19, 50, 82 and 114: A joins lanes 0 and 1, B joins 0
     * and 2, C joins 0 and 3, D joins 1 and 2, E joins 1 and 3, and F joins 2 and 3.
     */
    public static final int[] ROUTE_A_X = { 19, 31, 50 };
    public static final int[] ROUTE_A_Y = { 134, 133, 140 };
    public static final int[] ROUTE_B_X = { 19, 32, 63, 82 };
    public static final int[] ROUTE_B_Y = { 134, 126, 133, 140 };
    public static final int[] ROUTE_C_X = { 19, 27, 61, 94, 114 };
    public static final int[] ROUTE_C_Y = { 134, 130, 125, 130, 134 };
    public static final int[] ROUTE_D_X = { 50, 63, 82 };
    public static final int[] ROUTE_D_Y = { 140, 136, 140 };
    public static final int[] ROUTE_E_X = { 50, 83, 94, 114 };
    public static final int[] ROUTE_E_Y = { 140, 129, 131, 134 };
    public static final int[] ROUTE_F_X = { 82, 93, 114 };
    public static final int[] ROUTE_F_Y = { 140, 130, 134 };

    /**
     * Pixels added to x on each falling frame.
     */
    public int drift;
    public int lane;
    /**
     * Lane before the last setLane call; prepareMove pairs it with lane to choose a route.
     */
    public int previousLane;
    /**
     * Lane the next STATE_DONE step places the marker on, cycling 0 to 3.
     */
    public int blinkFrame;
    public int[] pathX;
    public int[] pathY;
    /**
     * Current waypoint; it counts down when the route runs in reverse.
     */
    public int pathIndex;
    protected boolean reversed;
    protected int stepX;
    /**
     * The x where the rise is expected to stop, computed by prepareMove.
     */
    public int projectedX;
    /**
     * Set in the STATE_DONE step after three misses; it selects the red drawing.
     */
    protected boolean fireball = false;

    public Kicker(int w, int h)
    {
        setSize(w, h);
        reset();
    }

    public void reset()
    {
        setDrift(0);
        blinkFrame = 0;
        // A duration of -1 is never above zero, so tickCountdown leaves the state alone and the
        // next update runs the STATE_DONE step.
        setTimedState(STATE_DONE, -1, STATE_DONE);
        pathIndex = 0;
        reversed = false;
        fireball=false;
    }

    public void setLane(int idx)
    {
        previousLane = lane;
        lane = idx;
        // While on a route the position is left for the waypoints to animate.
        if (state == STATE_PATH)
        {
            return;
        }
        // An index outside 0 to 3 leaves the position unchanged.
        switch (lane)
        {
            case 0: x = 19; y = 136; break;
            case 1: x = 50; y = 142; break;
            case 2: x = 82; y = 142; break;
            case 3: x = 114;y = 136; break;
        }
    }

    public void setDrift(int amount)
    {
        drift = amount;
    }

    /**
     * In STATE_PATH picks one of the six preset routes from previousLane to
     * lane; otherwise sets the horizontal step and the projected x position.
     */
    public void prepareMove()
    {
        // Cleared on every call so an earlier route's index or direction is not carried over.
        pathIndex = 0;
        reversed = false;

        if (state == STATE_PATH)
        {
            // 6 routes: lane 0->1, 0->2, 0->3, 1->2, 1->3, 2->3;
            // moving to a lower lane runs the route backwards.
            switch (previousLane)
            {
                case 0:
                {
                    switch (lane)
                    {
                    case 1: pathX = ROUTE_A_X; pathY = ROUTE_A_Y; break;
                    case 2: pathX = ROUTE_B_X; pathY = ROUTE_B_Y; break;
                    case 3: pathX = ROUTE_C_X; pathY = ROUTE_C_Y; break;
                    }
                    break;
                }
                case 1:
                {
                    switch (lane)
                    {
                    case 0:
                        // Route A run backwards.
                        pathX = ROUTE_A_X; pathY = ROUTE_A_Y; reversed = true; break;
                    case 2: pathX = ROUTE_D_X; pathY = ROUTE_D_Y; break;
                    case 3: pathX = ROUTE_E_X; pathY = ROUTE_E_Y; break;
                    }
                    break;
                }
                case 2:
                {
                    switch (lane)
                    {
                    case 0: pathX = ROUTE_B_X; pathY = ROUTE_B_Y; reversed = true; break;
                    case 1: pathX = ROUTE_D_X; pathY = ROUTE_D_Y; reversed = true; break;
                    case 3: pathX = ROUTE_F_X; pathY = ROUTE_F_Y; break;
                    }
                    break;
                }
                case 3:
                {
                    switch (lane)
                    {
                    case 0: pathX = ROUTE_C_X; pathY = ROUTE_C_Y; reversed = true; break;
                    case 1: pathX = ROUTE_E_X; pathY = ROUTE_E_Y; reversed = true; break;
                    case 2: pathX = ROUTE_F_X; pathY = ROUTE_F_Y; reversed = true; break;
                    }
                    break;
                }
            }
            // A reversed route starts at its last waypoint: route B has four points, so it starts
            // at index 3 (82,140) and steps back to (19,134). Equal lanes match no case, so the
            // route arrays from the previous move stay.
            if (reversed)
            {
                pathIndex = pathX.length - 1;
            }
        }
        else
        {
            // Horizontal step per rising frame.
            switch (lane)
            {
                // Lanes 0 and 1 drift right as they rise, while lanes 2 and 3 drift left.
                case 0: stepX = 3; break;
                case 1: stepX = 1; break;
                case 2: stepX = -3; break;
                case 3: stepX = -5; break;
            }
            // Counts the 15-pixel rise frames that apply a sideways step, as update does. For lane
            // 1 at y 142, (142-36)/15 = 7, so projectedX = 50 + 7 = 57; update reaches y 37 after
            // seven steps and then clamps at 36 without stepping.
            int totalSteps = (y - 36) / 15;
            projectedX = x + totalSteps * stepX;
        }
    }

    public boolean isIdle()
    {
        return state == STATE_IDLE;
    }

    public boolean isRising()
    {
        return state == STATE_RISING;
    }

    public void update()
    {
        // The countdown is ticked before the switch, so a state change caused by the tick is
        // handled in the same call. The sixth update after entering STATE_SETTLE already runs the
        // STATE_DONE step.
        tickCountdown();

        switch (state)
        {
            case STATE_PATH:
                // Follow scripted waypoint path.
                x = pathX[pathIndex];
                y = pathY[pathIndex];
                if (reversed)
                {
                    pathIndex--;
                    if (pathIndex < 0)
                    {
                        state = STATE_IDLE;
                    }
                }
                else
                {
                    pathIndex++;
                    if (pathIndex >= pathX.length)
                    {
                        state = STATE_IDLE;
                    }
                }
                break;

            case STATE_RISING:
                y -= 15;
                if (y < 36)
                {
                    y = 36;
                    // At the top, y is clamped to 36 and GameScreen receives the x position and
                    // lane. The marker then settles for 6 updates before STATE_DONE.
                    GameScreen.instance.onZoneHit(x, lane);
                    setTimedState(STATE_SETTLE, 6, STATE_DONE);
                }
                else
                {
                    x += stepX;
                }
                break;

            case STATE_FALLING:
                // Nothing in this branch ends the fall; only the countdown or a caller changes the
                // state.
                y += 2;
                x += drift;
                break;

            case STATE_DONE:
                // Successive resets therefore place the marker on lanes 0, 1, 2, 3 and then 0
                // again.
                setLane(blinkFrame);
                blinkFrame = (blinkFrame + 1) % 4;
                GameScreen.instance.updateAim();
                // Three or more misses reset the counter and make this ball a fireball, drawn with
                // the red highlight.
                if (GameScreen.instance.consecutiveMisses >= 3)
                {
                    GameScreen.instance.consecutiveMisses = 0;
                    fireball = true;
                    PopupMessage.show(PopupMessage.MSG_FIREBALL, 5,
                                      GameScreen.instance.SCREEN_WIDTH >> 1,
                                      GameScreen.instance.SCREEN_HEIGHT >> 1);
                }
                else
                {
                    fireball = false;
                }
                // The STATE_DONE step runs for one update only.
                state = STATE_IDLE;
                break;
        }
    }

    public void render(Graphics g)
    {
        if (fireball)
        {
            drawHighlight(g, x, y);
        }
        else
        {
            drawMarker(g, x, y);
        }
    }

    public void drawHighlight(Graphics g, int px, int py)
    {
        g.setColor(0xff0000);
        // Moves the origin to the top-left corner of the sprite's bounds so the shape can be drawn
        // in local 0 to 8 coordinates. The matching translate afterwards restores the caller's
        // origin.
        g.translate(px - halfWidth, py - halfHeight);
        g.fillRect(1, 1, 6, 6);
        g.fillRect(3, 0, 2, 8);
        g.fillRect(0, 3, 8, 2);
        g.translate(-px + halfWidth, -py + halfHeight);
    }

    public void drawMarker(Graphics g, int px, int py)
    {
        g.translate(px - halfWidth, py - halfHeight);
        // Draws a black outline shape, fills it with white, and adds four black dots.
        g.setColor(0x000000);
        g.fillRect(1, 1, 6, 6);
        g.fillRect(3, 0, 2, 8);
        g.fillRect(0, 3, 8, 2);
        g.setColor(0xffffff);
        g.fillRect(2, 2, 4, 4);
        g.fillRect(3, 1, 2, 6);
        g.fillRect(1, 3, 6, 2);
        g.setColor(0x000000);
        g.fillRect(3, 2, 1, 1);
        g.fillRect(2, 4, 1, 1);
        g.fillRect(5, 3, 1, 1);
        g.fillRect(4, 5, 1, 1);
        g.translate(-px + halfWidth, -py + halfHeight);
    }
}
