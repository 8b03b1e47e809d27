/*
 * Shows centred message lines above an animated row of dots. showMessages sets the text, marks the
 * canvas active and makes it current. The animation thread then advances the dot frame and
 * repaints for as long as this canvas stays current. It goes idle once another screen replaces it
 * and waits there until showNotify wakes it.
 */
package com.cyvefen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class LoadingCanvas extends Canvas implements Runnable
{
  private static final int STATE_IDLE = 0;
  private static final int STATE_ACTIVE = 1;

  Thread thread;
  int state;
  String[] messages;
  Display display;
  Font font;
  /**
   * Frame i draws i + 1 dots, and the frame index cycles through all seven.
   */
  String[] dotFrames = {".", "..", "...", "....", ".....", "......", "......."};
  int frame;


  public LoadingCanvas(Display d)
  {
    font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    display = d;
    state = STATE_IDLE;
    thread = new Thread(this);
    thread.start();
  }

  public void run()
  {
    while (true)
    {
      if (state != STATE_IDLE)
      {
        // Once another screen is current the canvas goes idle, so the thread stops repainting and
        // blocks in wait.
        if (display.getCurrent() != this)
        {
          this.state = STATE_IDLE;
        }
        else
        {
          this.frame = (this.frame + 1) % dotFrames.length;
          this.repaint();
        }
      }
      else
      {
        synchronized (this)
        {
          try
          {
            this.wait();
          }
          catch (Exception e)
          {
            System.out.println(e);
          }
        }
      }
    }
  }

  public void paint(Graphics g)
  {
    // Centres the message block vertically; the dot row sits just below the last message.
    int totalHeight = font.getHeight() * messages.length;
    int y = (this.getHeight() - totalHeight) / 2;
    g.setFont(font);
    g.setColor(0xffffff);
    g.fillRect(0, 0, this.getWidth(), this.getHeight());

    g.setColor(0x000000);
    for (int index = 0; index < messages.length; index += 1)
    {
      g.drawString(messages[index], this.getWidth() / 2, y, Graphics.HCENTER | Graphics.TOP);
      y += font.getHeight();
    }
    g.drawString(dotFrames[frame], this.getWidth() / 2, y, Graphics.HCENTER | Graphics.TOP);
  }

  /**
   * Wakes the idle thread each time the canvas becomes visible, so the animation restarts after
   * showMessages.
   */
  public synchronized void showNotify()
  {
    try
    {
      this.notifyAll();
    }
    catch (Exception ex)
    {
    }
  }

  public void showMessages(String messages[])
  {
    this.frame = 0;
    this.messages = messages;
    state = STATE_ACTIVE;

    display.setCurrent(this);
  }

}
