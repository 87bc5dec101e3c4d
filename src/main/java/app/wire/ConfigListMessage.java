/*
 * Parses an int count followed by that many Config records into configs, kept in wire order; a
 * count of zero or less leaves the vector empty.
 */
package app.wire;

import java.util.Vector;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;
import model.Config;

public class ConfigListMessage extends IdentifiedMessage
{
    public final Vector configs;

    public ConfigListMessage(DataReader reader)
    {
        setMessageId(72);
        int count = reader.readInt();
        configs = new Vector();
        for (int i = 0; i < count; i++)
            configs.add(i, new Config(reader));
    }
}
