/*
 * Parses an index and a Summary, then copies the summary's table id, room id and title into a new
 * GameInfo marked enabled.
 */
package app.wire;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.GameInfo;
import eu.zenlavio.androidlib.IdentifiedMessage;
import model.Summary;
import model.Wrapper;

public class EntryMessage extends IdentifiedMessage
{
    public final int index;

    public final GameInfo info;

    public EntryMessage(DataReader reader)
    {
        setMessageId(64);
        index = reader.readInt();
        Summary summary = new Summary(reader);
        // The Wrapper built from the reader here is not stored in any field; only index and info
        // are kept.
        new Wrapper(reader);
        info = new GameInfo();
        info.setTableId(summary.tableId);
        info.setRoomId(summary.roomId);
        info.setTitle(summary.title);
        info.setEnabled(true);
    }
}
