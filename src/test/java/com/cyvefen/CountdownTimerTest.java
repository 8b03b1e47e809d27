/*
 * Checks CountdownTimer without sleeping: pass pulls the private startTime back by reflection, so
 * the next tick sees that much more elapsed time. Each test starts the timer with minutes, seconds
 * and a speed fraction, as in (1, 15, 1, 1) for 75 s at normal speed, then reads remainingSeconds
 * after tick.
 */
package com.cyvefen;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

public class CountdownTimerTest
{
    CountdownTimer timer = new CountdownTimer();

    /** Moves the timer's start back, as if that many real milliseconds had passed. */
    void pass(long ms) throws Exception
    {
        Field start = CountdownTimer.class.getDeclaredField("startTime");
        start.setAccessible(true);
        // The subtraction works on the stored value, so calls to pass add up; the field must be a
        // long for getLong and setLong.
        start.setLong(timer, start.getLong(timer) - ms);
    }

    @Test
    public void ticksReportEachWholeSecondOnce() throws Exception
    {
        timer.start(1, 15, 1, 1);
        // The first tick reports the starting second; a second tick within that same second
        // reports nothing.
        assertTrue(timer.tick());
        assertFalse(timer.tick());
        assertEquals(75, timer.remainingSeconds);
        pass(1000);
        assertTrue(timer.tick());
        assertEquals(74, timer.remainingSeconds);
    }

    @Test
    public void speedScalesTheElapsedTime() throws Exception
    {
        // 2000 ms at 3/2 scale to 3000 ms, so 75 - 3 = 72.
        timer.start(0, 75, 3, 2);
        pass(2000);
        timer.tick();
        assertEquals("2 s at 3/2 count as 3", 72, timer.remainingSeconds);
    }

    @Test
    public void pauseAndResumeKeepTheRemainingTime() throws Exception
    {
        timer.start(0, 75, 1, 1);
        pass(2000);
        timer.tick();
        timer.pause();
        // The 30 s spent paused must not count; only the 2 s before the pause do, leaving 75 - 2 =
        // 73.
        pass(30000);
        timer.resume();
        assertTrue("the first tick after a pause reports", timer.tick());
        assertEquals(73, timer.remainingSeconds);
    }

    @Test
    public void expiresAtZeroAndNotBelow() throws Exception
    {
        timer.start(0, 2, 1, 1);
        pass(1000);
        timer.tick();
        assertFalse(timer.isExpired());
        // Five more seconds would take the count to 1 - 5 = -4, but remainingSeconds stops at 0.
        pass(5000);
        timer.tick();
        assertEquals(0, timer.remainingSeconds);
        assertTrue(timer.isExpired());
    }
}
