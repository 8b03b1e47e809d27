/*
 * Counts down whole seconds from wall-clock time scaled by a speed ratio. start sets the total and
 * the start time, tick is polled to refresh remainingSeconds once per new scaled second, and
 * isExpired reads the result. pause stores the elapsed milliseconds, and resume moves startTime
 * back by that amount so the count continues from the same point.
 */
package com.cyvefen;

public class CountdownTimer
{
  private long pausedElapsed;
  private long startTime;
  private int totalSeconds;
  private long elapsedSeconds;
  private long lastReportedSecond;
  public int remainingSeconds;
  private int speedNumerator;
  private int speedDenominator = 1;

  public void start(int minutes, int seconds, int speedNumerator, int speedDenominator)
  {
    this.totalSeconds = (short)(minutes * 60 + seconds);
    this.startTime = System.currentTimeMillis();
    // -1 is never a scaled second count, so the next tick always reports a change.
    this.lastReportedSecond = -1;
    this.speedNumerator = speedNumerator;
    this.speedDenominator = speedDenominator;
    remainingSeconds = (short)(minutes * 60 + seconds);
  }

  public void pause()
  {
    this.pausedElapsed = System.currentTimeMillis() - startTime;
    lastReportedSecond = -1;
  }

  public void resume()
  {
    // startTime + pausedElapsed = currentTime
    this.startTime = System.currentTimeMillis() - pausedElapsed;
  }

  public long getScaledElapsed()
  {
    // elapsed milliseconds scaled by the speed factor
    return (System.currentTimeMillis() - startTime) * speedNumerator / this.speedDenominator;
  }

  public boolean tick()
  {
    elapsedSeconds = getScaledElapsed() / 1000;
    if (lastReportedSecond != elapsedSeconds)
    {
      lastReportedSecond = elapsedSeconds;
      // Example: speed 2/1 and 3500 ms of real time give 7000 scaled ms, which is second 7, so a
      // 90-second total shows 83; the result never drops below 0.
      remainingSeconds = Math.max(0, (int)(totalSeconds - elapsedSeconds));
      return true; // time updated
    }
    return false;
  }

  public boolean isExpired()
  {
    return remainingSeconds <= 0;
  }
}
