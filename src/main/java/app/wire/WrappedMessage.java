/*
 * Parses a body that is a single Stamp record, stored in progress, under message id 51.
 */
package app.wire;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;
import model.Stamp;

public class WrappedMessage extends IdentifiedMessage
{
    public final Stamp progress;

    public WrappedMessage(DataReader reader)
    {
        setMessageId(51);
        progress = new Stamp(reader);
    }
}
