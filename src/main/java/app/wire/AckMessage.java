/*
 * Bodiless message: the constructor ignores the reader and only sets id 29.
 */
package app.wire;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;

public class AckMessage extends IdentifiedMessage
{
    public AckMessage(DataReader reader)
    {
        setMessageId(29);
    }
}
