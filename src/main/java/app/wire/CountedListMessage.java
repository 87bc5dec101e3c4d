/*
 * Parses id, then an int count and that many ints into codes, then flags and limit.
 */
package app.wire;

import java.util.Vector;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;

public class CountedListMessage extends IdentifiedMessage
{
    public final int id;
    public final int flags;
    public final int limit;
    public final Vector codes;

    public CountedListMessage(DataReader reader)
    {
        setMessageId(73);
        id = reader.readInt();
        int count = reader.readInt();
        codes = new Vector();
        for (int i = 0; i < count; i++)
            codes.add(reader.readInt());
        // Flags and limit come after the list, so where they start depends on the count just read;
        // with count 3 they follow three ints.
        flags = reader.readInt();
        limit = reader.readInt();
    }
}
