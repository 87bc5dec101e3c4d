/*
 * Parses two ints, first and second, read one after the other under message id 5.
 */
package app.wire;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;

public class PairMessage extends IdentifiedMessage
{
    public final int first;
    public final int second;

    public PairMessage(DataReader reader)
    {
        setMessageId(5);
        first = reader.readInt();
        second = reader.readInt();
    }
}
