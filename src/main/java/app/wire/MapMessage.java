/*
 * Reads a count of pairs, each a string key and an int value, into a HashMap; a repeated key keeps
 * only the later value, and the map does not keep wire order.
 */
package app.wire;

import java.util.HashMap;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;

public class MapMessage extends IdentifiedMessage
{
    public final HashMap entries = new HashMap();

    public MapMessage(DataReader reader)
    {
        setMessageId(76);
        int count = reader.readInt();
        for (int i = 0; i < count; i++)
        {
            String key = reader.readString();
            int value = reader.readInt();
            entries.put(key, value);
        }
    }
}
