package app.wire;

import java.util.Vector;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;

public class IdListMessage extends IdentifiedMessage
{
    public final Vector couponCounts;

    public IdListMessage(DataReader reader)
    {
        setMessageId(74);

        // The first int is skipped; the coupon counts follow as count unsigned bytes, each 0 to 255.
        reader.readInt();
        int count = reader.readInt();

        couponCounts = new Vector();

        for (int i = 0; i < count; i++)
            couponCounts.add(reader.readUnsignedByte());
    }
}
