package app.wire;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;
import model.Header;

public class SingleRefMessage extends IdentifiedMessage
{
    public final Header source;

    public SingleRefMessage(DataReader reader)
    {
        setMessageId(24);
        // The whole body is one Header; id 24.
        source = new Header(reader);
    }
}
