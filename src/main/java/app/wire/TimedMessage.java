/*
 * Parses a name string, a long timestamp and an owner string, read in that order under message id
 * 84.
 */
package app.wire;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;

public final class TimedMessage extends IdentifiedMessage
{
    public final String name;
    public final long timestamp;
    public final String owner;

    public TimedMessage(DataReader reader)
    {
        setMessageId(84);
        name = reader.readString();
        timestamp = reader.readLong();
        owner = reader.readString();
    }
}
