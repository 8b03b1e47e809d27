/*
 * Height of the top banner band that the canvases clear and draw into.
 */
package com.cyvefen;

public class ScreenLayout
{
  public static final short BANNER_HEIGHT = 148; // pixels
}
