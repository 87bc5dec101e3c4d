package app.wire;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;
import model.Node2;

public class NestedMessage extends IdentifiedMessage
{
    public final Node2 inner;

    public NestedMessage(DataReader reader)
    {
        setMessageId(52);
        // The whole body is one Node2; id 52.
        inner = new Node2(reader);
    }
}
