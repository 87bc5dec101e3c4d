/*
 * Bodiless message: the constructor reads nothing and only sets id 13.
 */
package app.wire;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;

public class ResetMessage extends IdentifiedMessage
{
    public ResetMessage(DataReader reader)
    {
        setMessageId(13);
    }
}
