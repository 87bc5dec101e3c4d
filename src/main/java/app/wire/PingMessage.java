/*
 * Bodiless message: the reader is not touched and only id 16 is set.
 */
package app.wire;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;

public class PingMessage extends IdentifiedMessage
{
    public PingMessage(DataReader reader)
    {
        setMessageId(16);
    }
}
