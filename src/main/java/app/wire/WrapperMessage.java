/*
 * Parses a body that is a single Table record, stored in table, under message id 36.
 */
package app.wire;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;
import model.Table;

public class WrapperMessage extends IdentifiedMessage
{
    public final Table table;

    public WrapperMessage(DataReader reader)
    {
        setMessageId(36);
        table = new Table(reader);
    }
}
