/*
 * Parses a body of exactly one string into title, under message id 14.
 */
package app.wire;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;

public class TitledMessage extends IdentifiedMessage
{
    public final String title;

    public TitledMessage(DataReader reader)
    {
        setMessageId(14);
        title = reader.readString();
    }
}
