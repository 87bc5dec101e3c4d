package app.wire;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;
import model.Container;
import model.SeatStates;
import model.Stamp;

public class TripleMessage extends IdentifiedMessage
{
    public final Container first;
    public final Stamp second;
    public final SeatStates third;

    public TripleMessage(DataReader reader)
    {
        setMessageId(50);
        // Parts read in fixed order Container, Stamp, SeatStates; each consumes its own bytes.
        first = new Container(reader);
        second = new Stamp(reader);
        third = new SeatStates(reader);
    }
}
