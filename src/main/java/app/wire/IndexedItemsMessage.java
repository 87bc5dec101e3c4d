/*
 * Parses an int count and that many Named entries; each Named gets its zero-based position i along
 * with the reader, matching its index in the vector.
 */
package app.wire;

import java.util.Vector;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;
import model.Named;

public class IndexedItemsMessage extends IdentifiedMessage
{
    public final Vector entries;

    public IndexedItemsMessage(DataReader reader)
    {
        setMessageId(77);
        int count = reader.readInt();
        entries = new Vector();
        for (int i = 0; i < count; i++)
            entries.add(i, new Named(reader, i));
    }
}
