/*
 * Parses a Header, a name string and a count, then an int item count and that many shorts widened
 * into an int array, then stamp and flags.
 */
package app.wire;

import java.util.Vector;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;
import model.Header;

public class SectionMessage extends IdentifiedMessage
{
    public final Header meta;
    public final String name;
    public final int flags;
    public final int count;
    public final long stamp;
    public final int[] values;

    public SectionMessage(DataReader reader)
    {
        setMessageId(30);
        meta = new Header(reader);
        name = reader.readString();
        // Count is its own field and is read before the list length; the number of values is
        // itemCount, not count.
        count = reader.readInt();
        int itemCount = reader.readInt();
        Vector read = new Vector();
        for (int i = 0; i < itemCount; i++)
            read.add(reader.readShort());
        values = new int[read.size()];
        for (int i = 0; i < values.length; i++)
            values[i] = ((Number) read.get(i)).intValue();
        // Stamp and flags follow the list, so they are read in the reverse of the order in which
        // the fields are declared.
        stamp = reader.readLong();
        flags = reader.readInt();
    }
}
