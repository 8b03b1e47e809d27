/*
 * Shows and records a persistent ten-entry high-score table. checkHighScore switches to a
 * name-entry form when the current score would rank. DONE shows the wait canvas and wakes a
 * background thread, which saves the name with the score and then shows the table with the new row
 * marked. The table is drawn into an off-screen image sized for ten rows of the small system font,
 * and a copy of that image is appended to the scores form. The store is created on first need in
 * several methods, so any entry point works before the others have run.
 */
package com.cyvefen;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class HighScoreScreen implements CommandListener, Runnable
{
  public static final String TITLE = "High Scores";
  public static final String ENTRY_TITLE = "High Score Entry";
  public static final String SCORE_SUFFIX = " is a high score!";
  public static final String NAME_PROMPT = "Enter your name:";
  public static final String WAIT_HINT = "Press DONE and wait...";

  public static final int MAX_NAME_LENGTH = 8;

  public static final String DONE_LABEL = "DONE";

  public static final String RECORD_STORE_NAME = "highscores";

  public static final int ENTRY_COUNT = 10;

  /**
   * Rows written to an empty record store, one per table slot; against this default table a score
   * must exceed 10 to rank.
   */
  public static final String[] DEFAULT_NAMES = new String[]{"AAA", "AAA", "AAA", "AAA", "AAA", "AAA", "AAA", "AAA", "AAA", "AAA"};
  public static final int[] DEFAULT_SCORES = new int[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10};

  private Form entryForm;
  private Form scoresForm;

  private StringItem scoreLabel;
  private StringItem waitLabel;
  private TextField nameField;

  private Command doneCommand;

  private Display display;

  private HighScoreStore store = null;

  public int score = 0;

  private Command cancelCommand = null;
  private Command okCommand = null;

  private Image scoresImage;
  private Graphics imageGraphics;

  private LoadingCanvas waitScreen;

  /**
   * Hand-off flag between commandAction on the UI thread and the recording thread in run.
   */
  private boolean waiting = false;

  public HighScoreStore getStore()
  {
    return store;
  }

  public HighScoreScreen(Display display, int backgroundWidth)
  {
    waitScreen = new LoadingCanvas(display);
    waiting = false;
    scoresForm = new Form(TITLE);
    this.display = display;
    Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    // Each of the ENTRY_COUNT rows gets one font height, plus 4 pixels of margin; for example a
    // 12-pixel font gives 124 pixels.
    scoresImage = Image.createImage(backgroundWidth, (font.getHeight() * (ENTRY_COUNT) + 4));
    imageGraphics = scoresImage.getGraphics();
    imageGraphics.setFont(font);
    scoreLabel = new StringItem("", "");
    waitLabel = new StringItem("", "");
    waitLabel.setLabel(WAIT_HINT);
    nameField = new TextField(NAME_PROMPT, "", MAX_NAME_LENGTH, TextField.ANY);
    doneCommand = new Command(DONE_LABEL, Command.SCREEN, 10);
    entryForm = new Form(ENTRY_TITLE);
    entryForm.append(scoreLabel);
    entryForm.append(nameField);
    entryForm.append(waitLabel);
    entryForm.addCommand(doneCommand);
    entryForm.setCommandListener(this);
    ensureStore();
    // Starts the recording thread, which blocks in wait() until DONE is pressed.
    new Thread(this).start();
  }

  /**
   * Recording happens on this thread, and only after the wait canvas is actually shown, so the
   * message stays on screen while the store is written.
   */
  public void run()
  {
    while (true)
    {
      if (waiting)
      {
        // wait until the wait screen is visible before recording
        while (!waitScreen.isShown())
        {
          try
          {
            Thread.sleep(100);
          }
          catch (Exception ex)
          {
          }
        }
        // The name has at most MAX_NAME_LENGTH characters, because the field was created with that
        // maximum.
        recordScore(nameField.getString());
        waiting = false;
      }
      else
      {
        synchronized (this)
        {
          try
          {
            // Checked again under the lock, so a DONE pressed since the check above isn't missed.
            if (!waiting)
            {
              this.wait();
            }
          }
          catch (Exception ex)
          {
          }
        }
      }
    }
  }


  public void ensureStore()
  {
    if (store == null)
    {
      store = new HighScoreStore(RECORD_STORE_NAME, ENTRY_COUNT);
      store.loadOrInitialize(DEFAULT_NAMES, DEFAULT_SCORES);
    }
  }

  /**
   * Shows the entry form and returns true only when findRank places score in the table; a score
   * equal to a stored one ranks below it, so tying every entry returns false.
   */
  public boolean checkHighScore(boolean cancel)
  {
    if (store == null)
    {
      store = new HighScoreStore(RECORD_STORE_NAME, ENTRY_COUNT);
      store.loadOrInitialize(DEFAULT_NAMES, DEFAULT_SCORES);
    }
    if (store.findRank(score) != -1)
    {
      display.setCurrent(entryForm);
      scoreLabel.setLabel(score + SCORE_SUFFIX);
      return true;
    }
    return false;
  }

  public Displayable renderScores(int selectedEntry)
  {
    // Removes the previous image and any error text, so the form holds only the freshly drawn
    // table.
    while (scoresForm.size() > 0)
    {
      try
      {
        scoresForm.delete(0);
      }
      catch (Exception e)
      {
      }
    }

    Font defaultFont = imageGraphics.getFont();
    // The first row is placed at the baseline offset so its text top sits at y 0; each later row
    // moves down one font height.
    int height = defaultFont.getBaselinePosition();

    imageGraphics.setColor(0xffffff);
    imageGraphics.fillRect(0, 0, scoresImage.getWidth(), scoresImage.getHeight());
    imageGraphics.setColor(0x000000);
    for (int i = 0; i < ENTRY_COUNT; i += 1)
    {
      String name = store.getName(i);
      if (selectedEntry == i)
      {
        // Marks the row that was just inserted; -1 from buildScoresScreen or from a score that
        // does not rank marks no row.
        name = "=> " + name;
      }
      imageGraphics.drawString(name, 2, height, Graphics.LEFT | Graphics.BASELINE);
      imageGraphics.drawString("" + store.getScore(i), scoresImage.getWidth() - 2, height, Graphics.RIGHT | Graphics.BASELINE);
      height += defaultFont.getHeight();
    }
    // Appends an immutable copy, so later redraws into scoresImage do not change what the form
    // already shows.
    scoresForm.append(Image.createImage(scoresImage));
    display.setCurrent(scoresForm);
    return scoresForm;
  }


  public Displayable getScoresScreen()
  {
    return scoresForm;
  }

  public Displayable getEntryScreen()
  {
    return entryForm;
  }

  public void setScore(int score)
  {
    this.score = score;
  }

  public Displayable buildScoresScreen()
  {
    if (store == null)
    {
      store = new HighScoreStore(RECORD_STORE_NAME, ENTRY_COUNT);
      store.loadOrInitialize(DEFAULT_NAMES, DEFAULT_SCORES);
    }

    return renderScores(-1);
  }

  public void recordScore(String name)
  {
    if (store == null)
    {
      store = new HighScoreStore(RECORD_STORE_NAME, ENTRY_COUNT);
      store.loadOrInitialize(DEFAULT_NAMES, DEFAULT_SCORES);
    }

    // insertScore returns -1 when score no longer ranks, and the table is then left unchanged.
    int newEntry = store.insertScore(name, score);
    // Writes the updated in-memory table back to the record store. A failed write is shown under
    // the table, so the entry isn't taken as saved.
    String error = store.loadScores();
    renderScores(newEntry);
    if (error != null)
    {
      scoresForm.append(error);
    }
  }

  public void commandAction(Command c, Displayable s)
  {
    if(c == doneCommand)
    {
      String[] lines = new String[]{"Recording your score"};
      // The canvas is shown first so that run can wait for isShown before recording.
      waitScreen.showMessages(lines);
      synchronized (this)
      {
        // Setting the flag and notifying under the same lock that run uses for its check means the
        // thread either sees true before it waits or is woken.
        waiting = true;
        try
        {
          notifyAll();
        }
        catch (Exception ex)
        {
        }
      }
    }
  }
}
