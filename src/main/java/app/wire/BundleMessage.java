package app.wire;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;
import model.Counted;
import model.Items;
import model.Values;

public class BundleMessage extends IdentifiedMessage
{
    public final Items summary;
    public final Values ids;
    public final Counted details;

    public BundleMessage(DataReader reader)
    {
        setMessageId(21);
        // Three parts read in fixed order: summary, ids, then details; each consumes its own
        // bytes.
        summary = new Items(reader);
        ids = new Values(reader);
        details = new Counted(reader);
    }
}
