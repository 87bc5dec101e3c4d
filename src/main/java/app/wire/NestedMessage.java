/*
 * Holds a SeatStates read from the stream so that it can be handled as an identified message like
 * the others.
 */
package app.wire;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;
import model.SeatStates;

public class NestedMessage extends IdentifiedMessage
{
    public final SeatStates seatStates;

    public NestedMessage(DataReader reader)
    {
        setMessageId(52);
        // The whole body is one SeatStates; id 52.
        seatStates = new SeatStates(reader);
    }
}
