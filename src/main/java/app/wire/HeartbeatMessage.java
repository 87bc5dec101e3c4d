/*
 * Bodiless message: the constructor reads nothing and only sets message id 2.
 */
package app.wire;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;

public final class HeartbeatMessage extends IdentifiedMessage
{
    public HeartbeatMessage(DataReader reader)
    {
        setMessageId(2);
    }
}
