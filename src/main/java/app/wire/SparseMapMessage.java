/*
 * Reads a count of entries, each an int index, a Summary and a Wrapper. It maps each index to a
 * GameInfo built from the summary's table id, room id and title and marked enabled.
 */
package app.wire;

import android.util.SparseArray;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.GameInfo;
import eu.zenlavio.androidlib.IdentifiedMessage;
import model.Summary;
import model.Wrapper;

public class SparseMapMessage extends IdentifiedMessage
{
    public final SparseArray players = new SparseArray();

    public SparseMapMessage(DataReader reader)
    {
        setMessageId(65);
        int size = reader.readInt();
        for (int i = 0; i < size; i++)
        {
            int index = reader.readInt();
            Summary summary = new Summary(reader);
            GameInfo info = new GameInfo();
            info.setTableId(summary.tableId);
            info.setRoomId(summary.roomId);
            info.setTitle(summary.title);
            info.setEnabled(true);
            // If an index repeats, the later GameInfo replaces the earlier one in the SparseArray.
            players.put(index, info);
            // The Wrapper comes after the summary on the wire and is not kept.
            new Wrapper(reader);
        }
        // the second list is read and discarded
        int discardedCount = reader.readInt();
        // Each discarded entry is one int followed by one long.
        for (int i = 0; i < discardedCount; i++)
        {
            reader.readInt();
            reader.readLong();
        }
    }
}
