package app.wire;

import android.util.SparseArray;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.GameInfo;
import eu.zenlavio.androidlib.IdentifiedMessage;
import model.Summary;
import model.Wrapper;

public class SparseMapMessage extends IdentifiedMessage
{
    public final SparseArray table = new SparseArray();

    public SparseMapMessage(DataReader reader)
    {
        setMessageId(65);
        int size = reader.readInt();
        for (int i = 0; i < size; i++)
        {
            // Each entry is an index, a Summary and a Wrapper; the Wrapper is read only to reach
            // the next entry.
            int index = reader.readInt();
            Summary s = new Summary(reader);
            GameInfo score = new GameInfo();
            score.setTableId(s.rank);
            score.setRoomId(s.value);
            score.setTitle(s.label);
            score.setEnabled(true);
            // A repeated index replaces the earlier entry in the SparseArray.
            table.put(index, score);
            new Wrapper(reader);
        }
        // the second list is read and discarded
        int size2 = reader.readInt();
        // Each discarded pair is an int followed by a long.
        for (int i = 0; i < size2; i++)
        {
            reader.readInt();
            reader.readLong();
        }
    }
}
