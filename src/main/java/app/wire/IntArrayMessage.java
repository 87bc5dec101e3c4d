/*
 * Reads an int count, then that many unsigned bytes, boxes them in a temporary vector and copies
 * them into a plain int array; count 3 with bytes 1, 2, 3 gives values {1, 2, 3}.
 */
package app.wire;

import java.util.Vector;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;

public class IntArrayMessage extends IdentifiedMessage
{
    public final int[] values;

    public IntArrayMessage(DataReader reader)
    {
        setMessageId(59);
        int count = reader.readInt();
        Vector read = new Vector();
        for (int i = 0; i < count; i++)
            read.add(reader.readUnsignedByte());
        values = new int[read.size()];
        for (int i = 0; i < values.length; i++)
            values[i] = ((Number) read.get(i)).intValue();
    }
}
