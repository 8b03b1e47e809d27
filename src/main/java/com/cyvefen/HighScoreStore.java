/*
 * Keeps a fixed-size ranked table of names and scores in memory, best first. It mirrors the table
 * to an RMS record store with one record per rank: record id rank + 1, holding a UTF name followed
 * by an int score. loadOrInitialize must run first; it fills the arrays from the store and seeds
 * the store with defaults when it is empty. findRank and insertScore change only the in-memory
 * table, and loadScores writes it back. Both store methods return an error message, or null on
 * success.
 */
package com.cyvefen;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class HighScoreStore
{
  private int capacity;
  private String storeName;
  private String[] names;
  private int[] scores;

  /**
   * Names stay null and scores zero until loadOrInitialize fills them.
   */
  public HighScoreStore(String storeName, int capacity)
  {
    this.storeName = storeName;
    this.capacity = capacity;
    this.names = new String[capacity];
    this.scores = new int[capacity];
  }

  public String loadScores()
  {
    RecordStore store = null;
    String errMsg = null;
    try
    {
      // Passing false requires the store to exist already; a missing store produces the
      // RecordStoreNotFoundException message.
      store = RecordStore.openRecordStore(storeName, false);
      writeRecords(store, names, scores, true);
    }
    catch (RecordStoreNotFoundException e)
    {
      errMsg = "Error opening high score records.";
    }
    catch (RecordStoreFullException e)
    {
      errMsg = "Insufficient storage space to create high score records.";
    }
    catch (RecordStoreException e)
    {
      errMsg = "Error opening high score records.";
    }
    catch (Exception e)
    {
      errMsg = "Error opening high score records.";
    }
    finally
    {
      // The store is closed on every path, including after a failed write.
      if (null != store)
      {
        try
        {
          store.closeRecordStore();
        }
        catch (Exception e)
        {
        }
      }
    }
    return errMsg;
  }

  private void writeRecords(RecordStore store, String[] names, int[] scores, boolean fix) throws IOException, Exception
  {
    ByteArrayOutputStream baos;
    DataOutputStream dos;
    baos = new ByteArrayOutputStream(14);
    dos = new DataOutputStream(baos);
    
    byte[] entryData;
    // Writes only as many rows as capacity and both arrays allow; for example, capacity 10 with 8
    // names writes records 1 to 8.
    int entryCount = Math.min(capacity, names.length);
    entryCount = Math.min(entryCount, scores.length);
    for (int i = 0; i < entryCount; i += 1)
    {
      String name = names[i];
      if (name.length() > HighScoreScreen.MAX_NAME_LENGTH)
      {
        name = name.substring(0, HighScoreScreen.MAX_NAME_LENGTH - 1);
      }
      // reset reuses one buffer, so each record holds only its own row's bytes.
      baos.reset();
      dos.writeUTF(name);
      dos.writeInt(scores[i]);
      dos.flush();
      entryData = baos.toByteArray();
      try
      {
        // Record ids start at 1, so rank i maps to id i + 1; if that id does not exist, setRecord
        // throws InvalidRecordIDException and the row is added as a new record instead.
        store.setRecord(i + 1, entryData, 0, entryData.length);
      }
      catch (InvalidRecordIDException ex)
      {
        store.addRecord(entryData, 0, entryData.length);
      }
    }
  }

  public String loadOrInitialize(String[] defaultNames, int[] defaultScores)
  {
    RecordStore store = null;
    String errMsg = null;
    // Blanks the table first, so any slot with no stored record reads as an empty name and score
    // 0.
    for (int i = 0; i < capacity; i += 1)
    {
      names[i] = "";
      scores[i] = 0;
    }
    try
    {
      // Passing true creates the store if it is absent; a new, empty store is then seeded from the
      // defaults.
      store = RecordStore.openRecordStore(storeName, true);
      int recordCount = store.getNumRecords();
      if (recordCount == 0)
      {
        writeRecords(store, defaultNames, defaultScores, false);
        recordCount = store.getNumRecords();
      }
      // read in the stored records
      for (int recordId = 0; recordId < recordCount && recordId < capacity; recordId += 1)
      {
        byte[] entry = store.getRecord(recordId + 1);
        // getRecord returns null for an empty record, and that slot keeps its blank values.
        if (entry != null)
        {
          DataInputStream dis = new DataInputStream(new ByteArrayInputStream(entry));
          names[recordId] = dis.readUTF();
          scores[recordId] = dis.readInt();
        }
      }
    }
    catch (RecordStoreNotFoundException e)
    {
      errMsg = "Error opening high score records.";
      e.printStackTrace();
    }
    catch (RecordStoreFullException e)
    {
      errMsg = "Insufficient storage space to create high score records.";
      e.printStackTrace();
    }
    catch (RecordStoreException e)
    {
      errMsg = "Error opening high score records.";
      e.printStackTrace();
    }
    catch (Exception e)
    {
      errMsg = "Error opening high score records.";
    }
    finally
    {
      if (null != store)
      {
        try
        {
          store.closeRecordStore();
        }
        catch (Exception e)
        {
        }
      }
    }
    return errMsg;
  }

  public String getName(int rank)
  {
    if (rank >= 0 && rank < names.length)
    {
      return names[rank];
    }
    else
    {
      return "";
    }
  }

  public int getScore(int rank)
  {
    if (rank >= 0 && rank < scores.length)
    {
      return scores[rank];
    }
    else
    {
      return 0;
    }
  }

  /**
   * Returns the first index holding a strictly lower score, which keeps the table in descending
   * order and puts a tie below the equal score; for example, scores 50, 40, 30 and a score of 40
   * give rank 2. -1 means no slot qualifies.
   */
  public int findRank(int score)
  {
    for (int i = 0; i < capacity; i += 1)
    {
      if (score > scores[i])
      {
        return i;
      }
    }
    return -1;
  }

  /**
   * Puts the new row at its rank and moves each lower row down one slot, with boundName and
   * boundScore carrying the displaced row; the last row drops off. Example: capacity 3 with 50,
   * 40, 30, inserting 45 gives rank 1 and the table 50, 45, 40.
   */
  public int insertScore(String name, int score)
  {
    int rank = findRank(score);
    if (rank == -1)
    {
      return -1;
    }

    String boundName = names[rank];
    int boundScore = scores[rank];

    names[rank] = name;
    scores[rank] = score;

    String tmpName = null;
    int tmpScore = 0;
    for (int i = rank + 1; i < capacity; i += 1)
    {
      tmpScore = scores[i];
      tmpName = names[i];

      scores[i] = boundScore;
      names[i] = boundName;

      boundScore = tmpScore;
      boundName = tmpName;
    }
    return rank;
  }
}
