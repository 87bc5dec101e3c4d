/*
 * Parses a body of a single int into value, under message id 66.
 */
package app.wire;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;

public class IntMessage extends IdentifiedMessage
{
    public final int value;

    public IntMessage(DataReader reader)
    {
        setMessageId(66);
        value = reader.readInt();
    }
}
