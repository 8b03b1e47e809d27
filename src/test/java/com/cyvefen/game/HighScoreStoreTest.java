/*
 * Exercises HighScoreStore in the emulator's in-memory record store. Each test opens a store under
 * its own name, seeds it with ten rows falling from 50 to 5 through loadOrInitialize, then checks
 * ranking, insertion, rereading and error reporting. The last test goes through HighScoreScreen
 * and reads the raw highscores records, each a UTF name followed by an int score.
 */
package com.cyvefen.game;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import com.cyvefen.HighScoreScreen;
import com.cyvefen.HighScoreStore;

/** The high-score table and its record store, in the emulator's record store. */
public class HighScoreStoreTest
{
    static final String[] NAMES = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"};
    static final int[] SCORES = {50, 40, 30, 20, 10, 9, 8, 7, 6, 5};

    @BeforeClass
    public static void load() throws Exception
    {
        Phone.launchLoaded();
    }

    static HighScoreStore store(String name)
    {
        HighScoreStore store = new HighScoreStore(name, 10);
        // null means the store loaded or was seeded; failures come back as a message string.
        assertNull(store.loadOrInitialize(NAMES, SCORES));
        return store;
    }

    static void assertTable(HighScoreStore store, String[] names, int[] scores)
    {
        for (int i = 0; i < 10; i++)
        {
            assertEquals(names[i], store.getName(i));
            assertEquals(scores[i], store.getScore(i));
        }
    }

    @Test
    public void insertingRanksTiesBelowAndShiftsTheRestDown()
    {
        HighScoreStore store = store("insert");
        // A tie ranks below the existing 40, so the new 40 goes to index 2, the rows below shift
        // down one, and J with 5 drops off the end.
        assertEquals(2, store.findRank(40));
        assertEquals(2, store.insertScore("NEW", 40));
        assertTable(store, new String[] {"A", "B", "NEW", "C", "D", "E", "F", "G", "H", "I"},
                    new int[] {50, 40, 40, 30, 20, 10, 9, 8, 7, 6});

        // 6 ties I's score in the last row, and ties go below, so it falls outside the ten rows.
        assertEquals("a score that does not rank", -1, store.insertScore("LOW", 6));
        assertEquals("I", store.getName(9));
    }

    @Test
    public void theDefaultsSeedAnEmptyStoreAndATableComesBackTheSame()
    {
        HighScoreStore store = store("kept");
        assertTable(store, NAMES, SCORES);
        store.insertScore("TOP", 99);
        // loadScores rereads the stored rows and returns null when that works.
        assertNull(store.loadScores());

        HighScoreStore again = new HighScoreStore("kept", 10);
        // The store already holds rows, so the defaults passed here go unused and the saved table,
        // with TOP first, comes back.
        again.loadOrInitialize(HighScoreScreen.DEFAULT_NAMES, HighScoreScreen.DEFAULT_SCORES);
        assertTable(again, new String[] {"TOP", "A", "B", "C", "D", "E", "F", "G", "H", "I"},
                    new int[] {99, 50, 40, 30, 20, 10, 9, 8, 7, 6});
    }

    @Test
    public void writingToAStoreThatDoesNotExistReportsAnError()
    {
        // This store was never seeded, so loadScores cannot open it and returns the error text
        // instead of null.
        assertEquals("Error opening high score records.", new HighScoreStore("missing", 10).loadScores());
    }

    @Test
    public void aRecordedScoreIsKeptInTheHighscoresStoreForTheNextStart() throws Exception
    {
        HighScoreScreen screen = Phone.midlet.howToPlay;
        // 30 ranks above the default rows of 10, so KEPT goes to row 0; record IDs start at 1, so
        // record 1 holds KEPT and record 2 the first AAA.
        screen.setScore(30);
        screen.recordScore("KEPT");

        RecordStore records = RecordStore.openRecordStore("highscores", false);
        DataInputStream first = new DataInputStream(new ByteArrayInputStream(records.getRecord(1)));
        assertEquals("KEPT", first.readUTF());
        assertEquals(30, first.readInt());
        DataInputStream second = new DataInputStream(new ByteArrayInputStream(records.getRecord(2)));
        assertEquals("AAA", second.readUTF());
        records.closeRecordStore();

        // A new screen reads the same store at start, so KEPT is still first and the next row is a
        // default 10.
        HighScoreScreen nextStart = new HighScoreScreen(Phone.midlet.display, 176);
        assertEquals("KEPT", nextStart.getStore().getName(0));
        assertEquals(10, nextStart.getStore().getScore(1));
    }
}
