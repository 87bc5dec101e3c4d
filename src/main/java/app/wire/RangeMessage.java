/*
 * Parses two BitSet32 values, start then end, read one after the other from the reader under
 * message id 85.
 */
package app.wire;

import eu.zenlavio.androidlib.BitSet32;
import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;

public class RangeMessage extends IdentifiedMessage
{
    public final BitSet32 start;
    public final BitSet32 end;

    public RangeMessage(DataReader reader)
    {
        setMessageId(85);
        start = reader.readBitSet32();
        end = reader.readBitSet32();
    }
}
