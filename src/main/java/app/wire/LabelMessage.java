/*
 * Parses a body of exactly one string into label, under message id 15.
 */
package app.wire;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;

public class LabelMessage extends IdentifiedMessage
{
    public final String label;

    public LabelMessage(DataReader reader)
    {
        setMessageId(15);
        label = reader.readString();
    }
}
