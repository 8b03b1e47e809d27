/*
 * Draws a menu of four fixed entries under a banner logo and reports choices to a MenuListener.
 * items holds the entry codes in display order, and selectedIndex points into it. Releasing UP or
 * DOWN moves the selection within bounds and repaints. SELECT passes the code at selectedIndex,
 * not the index itself, to onMenuSelected, and EXIT asks the listener to handle quitting.
 */
package com.cyvefen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainMenuCanvas extends Canvas implements CommandListener
{
  // labels used by the menu
  private static final String NEW_GAME_LABEL = "New Game";
  private static final String HOW_TO_PLAY_LABEL = "How to Play";
  private static final String HIGH_SCORES_LABEL = "High Scores";
  private static final String ABOUT_LABEL = "About";

  /**
   * Entry codes passed to the listener; they are not screen positions, which come from the order
   * in items.
   */
  public static final byte ITEM_NEW_GAME = 1;
  public static final byte ITEM_HOW_TO_PLAY = 3;
  public static final byte ITEM_HIGH_SCORES = 4;
  public static final byte ITEM_ABOUT = 7;

  private Command selectCommand;
  private Command exitCommand;
  private Command backCommand;

  private Image logo;
  private Image cursorImage;

  private int textColor;
  private int backgroundColor;

  private int menuX;
  private int menuY;

  /**
   * Entry codes in display order; paint and commandAction both index into it with selectedIndex.
   */
  private byte[] items;

  /**
   * Index into items, kept between 0 and items.length - 1 by keyReleased.
   */
  private byte selectedIndex;

  private MenuListener listener;

  private Font font;
// **********************************************************************
//  Constructors
// **********************************************************************

  public MainMenuCanvas(MenuListener listener,
                        String logoImageName, String cursorImageName,
                        int textColor, int backgroundColor,
                        int menuX, int menuY)
  {
    // An image that fails to load leaves its field null; paint then skips the logo and draws a
    // plain bullet in place of the cursor.
    try
    {
      if (logoImageName != null)
      {
        logo = Image.createImage(logoImageName);
      }
      if (cursorImageName != null)
      {
        cursorImage = Image.createImage(cursorImageName);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    this.textColor = textColor;
    this.backgroundColor = backgroundColor;
    this.menuX = menuX;
    this.menuY = menuY;
    this.listener = listener;

    selectCommand = new Command("SELECT", Command.SCREEN, 12);
    exitCommand = new Command("EXIT", Command.SCREEN, 12);
    backCommand = new Command("BACK", Command.SCREEN, 12);
    addCommand(selectCommand);
    addCommand(exitCommand);
    setCommandListener(this);

    this.selectedIndex = 0;

    items = new byte[4];
    items[0] = ITEM_NEW_GAME;
    items[1] = ITEM_HOW_TO_PLAY;
    items[2] = ITEM_HIGH_SCORES;
    items[3] = ITEM_ABOUT;
    font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  }

// **********************************************************************
//  Methods
// **********************************************************************
  public void paint(Graphics g)
  {
    g.setColor(backgroundColor);
    // Only the banner band is cleared to the background colour.
    g.fillRect(0, 0, this.getWidth(), ScreenLayout.BANNER_HEIGHT);

    if (logo != null)
    {
      g.drawImage(logo, this.getWidth() / 2, ScreenLayout.BANNER_HEIGHT / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    g.setColor(textColor);
    g.setFont(font);

    int x = menuX;
    int y = menuY;
    String item;
    byte itemOrdinal;

    int itemHeight = font.getHeight();
    byte[] items = this.items;
    byte selectedIndex = this.selectedIndex;

    for (int count = 0; count < items.length; count += 1)
    {
      item = null;
      itemOrdinal = items[count];
      // An unknown code leaves item null, so nothing is drawn, but y still advances and the row
      // stays blank.
      switch (itemOrdinal)
      {
        case ITEM_NEW_GAME:
          item = NEW_GAME_LABEL;
          break;
        case ITEM_HOW_TO_PLAY:
          item = HOW_TO_PLAY_LABEL;
          break;
        case ITEM_HIGH_SCORES:
          item = HIGH_SCORES_LABEL;
          break;
        case ITEM_ABOUT:
          item = ABOUT_LABEL;
          break;
      }

      if (item != null)
      {
        int logoXOffset = 0;
        int logoYOffset = 0;
        // On screens wider than 100 pixels that have a logo, every row is shifted by the margin
        // that centres the logo; for example, width 176 and a 120x100 logo give offsets of 28 and
        // 24.
        if ((this.getWidth() > 100) && (logo != null))
        {
          logoXOffset = (this.getWidth() - logo.getWidth()) / 2;
          logoYOffset = (ScreenLayout.BANNER_HEIGHT - logo.getHeight()) / 2;
        }
        // Drawing uses coordinates local to the item, and the opposite translate below undoes
        // them, so each row starts from the untranslated origin.
        g.translate(x + logoXOffset, y + logoYOffset);

        if (selectedIndex == count)
        {
          if (cursorImage != null)
          {
            // The cursor sits 5 pixels left of the text and is centred about 2 pixels above the
            // middle of the line.
            g.drawImage(cursorImage, -cursorImage.getWidth() - 5, font.getHeight() / 2 - 2, Graphics.LEFT | Graphics.VCENTER);
          }
          else
          {
            // cursor bullet
            g.fillRect(-10, 0, 5, 5);
          }
        }

        // item text
        g.setColor(backgroundColor);
        // A copy of the text in the background colour, offset by one pixel, lies under the real
        // text as a shadow.
        g.drawString(item, 1, 1, Graphics.TOP | Graphics.LEFT);
        g.setColor(textColor);
        g.drawString(item, 0, 0, Graphics.TOP | Graphics.LEFT);

        g.translate(-(x + logoXOffset), -(y + logoYOffset));
      }

      y += itemHeight;
    }
  }

  protected void keyReleased(int keyCode)
  {
    // Reacts to key releases mapped to the UP or DOWN game actions; all other keys are ignored.
    switch (getGameAction(keyCode))
    {
      case UP:
        if (selectedIndex > 0)
        {
          selectedIndex -= 1;
        }
        repaint();
        // serviceRepaints makes the repaint finish before the handler returns.
        serviceRepaints();
        break;
      case DOWN:
        if (selectedIndex < (items.length - 1))
        {
          selectedIndex += 1;
        }
        repaint();
        serviceRepaints();
        break;
    }
  }

  public void commandAction(Command c, Displayable s)
  {
    if (c == selectCommand)
    {
      // Sends the entry code; for example, index 2 sends ITEM_HIGH_SCORES, which is 4.
      byte selectedItem = items[selectedIndex];
      listener.onMenuSelected(selectedItem);
    }
    else if (c == exitCommand)
    {
      listener.onQuitRequested();
    }
    else if (c == backCommand)
    {
      // Swaps BACK for EXIT and redraws.
      removeCommand(backCommand);
      addCommand(exitCommand);
      repaint();
      serviceRepaints();
    }
  }
}
