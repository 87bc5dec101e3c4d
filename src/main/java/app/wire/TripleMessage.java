package app.wire;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;
import model.Container;
import model.Node2;
import model.Stamp;

public class TripleMessage extends IdentifiedMessage
{
    public final Container first;
    public final Stamp second;
    public final Node2 third;

    public TripleMessage(DataReader reader)
    {
        setMessageId(50);
        // Parts read in fixed order Container, Stamp, Node2; each consumes its own bytes.
        first = new Container(reader);
        second = new Stamp(reader);
        third = new Node2(reader);
    }
}
