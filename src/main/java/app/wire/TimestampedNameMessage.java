/*
 * Parses a long timestamp followed by a name string under message id 18; the long comes first on
 * the wire.
 */
package app.wire;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;

public class TimestampedNameMessage extends IdentifiedMessage
{
    public final long timestamp;
    public final String name;

    public TimestampedNameMessage(DataReader reader)
    {
        setMessageId(18);
        timestamp = reader.readLong();
        name = reader.readString();
    }
}
