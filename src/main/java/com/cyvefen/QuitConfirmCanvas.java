/*
 * Asks the user to confirm quitting with YES and NO commands and passes the answer to a
 * MenuListener: YES calls onQuitConfirmed and NO calls onQuitCancelled. paint clears the banner
 * band to white and draws the two-line question centred in it.
 */
package com.cyvefen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// **********************************************************************
//  Class definition
// **********************************************************************
public class QuitConfirmCanvas extends Canvas implements CommandListener {
  private Command yesCommand;
  private Command noCommand;
  private MenuListener listener;

  // **********************************************************************
  //  Constructors
  // **********************************************************************
  public QuitConfirmCanvas(MenuListener listener) {
    this.listener = listener;
    yesCommand = new Command("YES", Command.SCREEN, 12);
    noCommand = new Command("NO", Command.SCREEN, 12);
    addCommand(yesCommand);
    addCommand(noCommand);
    setCommandListener(this);
  }

  // **********************************************************************
  //  Methods
  // **********************************************************************
  public void commandAction(Command c, Displayable s) {
    // Ignores commands that come from any displayable other than this canvas.
    if (s != this) {
      return;
    }
    if (c == yesCommand) {
      listener.onQuitConfirmed();
    } else if (c == noCommand) {
      listener.onQuitCancelled();
    }
  }

  public void paint(Graphics g) {
    g.setColor(0xffffff);
    g.fillRect(0, 0, this.getWidth(), ScreenLayout.BANNER_HEIGHT);

    g.setColor(0x000000);
    Font defaultFont = Font.getDefaultFont();
    g.setFont(defaultFont);
    // The first line ends at the banner's midpoint and the second starts there; for example, a
    // 148-pixel banner and a 14-pixel font put them at y 60 and 74.
    g.drawString("Are you sure you", this.getWidth() / 2, ScreenLayout.BANNER_HEIGHT / 2 - defaultFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
    g.drawString("want to quit?", this.getWidth() / 2, ScreenLayout.BANNER_HEIGHT / 2, Graphics.TOP | Graphics.HCENTER);
  }
}
