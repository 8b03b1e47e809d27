/*
 * Shows one image at the top-left corner over a banner band filled with a background colour. The
 * image comes from a resource name or from a ready Image, and the background is white unless
 * given.
 */
package com.cyvefen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends Canvas
{
  private Image image;
  private int backgroundColor;

  public SplashCanvas(String filename)
  {
    this(filename, 0xffffff);
  }

  public SplashCanvas(String filename, int backgroundColor)
  {
    try
    {
      // A failed load prints the exception and leaves image null.
      image = Image.createImage(filename);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    this.backgroundColor = backgroundColor;
  }

  public SplashCanvas(Image image, int backgroundColor)
  {
    this.backgroundColor = backgroundColor;
    this.image = image;
  }

  public void paint(Graphics g)
  {
    g.setColor(backgroundColor);
    g.fillRect(0, 0, this.getWidth(), ScreenLayout.BANNER_HEIGHT);

    g.drawImage(image, 0, 0, Graphics.LEFT | Graphics.TOP);
  }
}
