/*
 * Parses code and count as two ints, then name as a string, read in that order under message id
 * 62.
 */
package app.wire;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;

public class NamedValueMessage extends IdentifiedMessage
{
    public final int code;
    public final int count;
    public final String name;

    public NamedValueMessage(DataReader reader)
    {
        setMessageId(62);
        code = reader.readInt();
        count = reader.readInt();
        name = reader.readString();
    }
}
