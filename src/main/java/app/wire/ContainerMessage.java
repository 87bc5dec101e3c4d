/*
 * Parses a body that is exactly one Config record, stored in config, under message id 60.
 */
package app.wire;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;
import model.Config;

public class ContainerMessage extends IdentifiedMessage
{
    public final Config config;

    public ContainerMessage(DataReader reader)
    {
        setMessageId(60);
        config = new Config(reader);
    }
}
