/*
 * Parses a body that is a single Header record, stored in header, under message id 24.
 */
package app.wire;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;
import model.Header;

public class SingleRefMessage extends IdentifiedMessage
{
    public final Header header;

    public SingleRefMessage(DataReader reader)
    {
        setMessageId(24);
        header = new Header(reader);
    }
}
