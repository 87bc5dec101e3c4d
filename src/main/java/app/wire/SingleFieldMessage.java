/*
 * Parses a body that is a single Lookup record, stored in table, under message id 37.
 */
package app.wire;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;
import model.Lookup;

public class SingleFieldMessage extends IdentifiedMessage
{
    public final Lookup table;

    public SingleFieldMessage(DataReader reader)
    {
        setMessageId(37);
        table = new Lookup(reader);
    }
}
