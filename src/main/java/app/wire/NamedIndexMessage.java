/*
 * Parses a string name, an int index and a BitSet32 value, read in that order from the reader
 * under message id 20.
 */
package app.wire;

import eu.zenlavio.androidlib.BitSet32;
import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;

public class NamedIndexMessage extends IdentifiedMessage
{
    public final String name;
    public final int index;
    public final BitSet32 value;

    public NamedIndexMessage(DataReader reader)
    {
        setMessageId(20);
        name = reader.readString();
        index = reader.readInt();
        value = reader.readBitSet32();
    }
}
