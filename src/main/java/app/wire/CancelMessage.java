/*
 * Bodiless message: the reader is left untouched and only id 46 is set.
 */
package app.wire;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;

public class CancelMessage extends IdentifiedMessage
{
    public CancelMessage(DataReader reader)
    {
        setMessageId(46);
    }
}
