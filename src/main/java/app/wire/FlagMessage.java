/*
 * Parses a boolean flag followed by two longs, start then end, read in that order under message id
 * 71.
 */
package app.wire;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;

public class FlagMessage extends IdentifiedMessage
{
    public final boolean enabled;
    public final long start;
    public final long end;

    public FlagMessage(DataReader reader)
    {
        setMessageId(71);
        enabled = reader.readBoolean();
        start = reader.readLong();
        end = reader.readLong();
    }
}
