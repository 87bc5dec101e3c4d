package app.wire;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;
import model.Counted;
import model.Items;
import model.Values;

public class BundleMessage extends IdentifiedMessage
{
    public final Items sender;
    public final Values line;
    public final Counted adminInfo;

    public BundleMessage(DataReader reader)
    {
        setMessageId(21);
        // Three parts read in fixed order: sender, line, then adminInfo; each consumes its own
        // bytes.
        sender = new Items(reader);
        line = new Values(reader);
        adminInfo = new Counted(reader);
    }
}
