package app.wire;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;
import model.Container;
import model.SeatStates;
import model.Stamp;

public class TripleMessage extends IdentifiedMessage
{
    public final Container round;
    public final Stamp progress;
    public final SeatStates seatStates;

    public TripleMessage(DataReader reader)
    {
        setMessageId(50);
        // Parts read in fixed order Container, Stamp, SeatStates; each consumes its own bytes.
        round = new Container(reader);
        progress = new Stamp(reader);
        seatStates = new SeatStates(reader);
    }
}
