/*
 * Parses an int count followed by that many CouponHost records into items, kept in wire order; a
 * count of zero or less leaves items empty.
 */
package app.wire;

import java.util.Vector;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;
import model.CouponHost;

public class ItemListMessage extends IdentifiedMessage
{
    public final Vector items;

    public ItemListMessage(DataReader reader)
    {
        setMessageId(58);
        int count = reader.readInt();
        items = new Vector();
        for (int i = 0; i < count; i++)
            items.add(i, new CouponHost(reader));
    }
}
