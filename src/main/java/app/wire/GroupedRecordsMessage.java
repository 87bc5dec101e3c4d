/*
 * Reads a count of Record entries and files each by kind into one of two TreeMaps keyed by
 * record.key, so keys iterate in sorted order and each value is a list kept in arrival order.
 * Records whose kind is neither 0 nor 1 are still read from the stream but are dropped.
 */
package app.wire;

import java.util.ArrayList;
import java.util.TreeMap;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;
import model.Record;

public class GroupedRecordsMessage extends IdentifiedMessage
{
    public final ArrayList allGroups = new ArrayList();
    private final TreeMap stakes75 = new TreeMap();
    private final TreeMap stakes90 = new TreeMap();

    public GroupedRecordsMessage(DataReader reader)
    {
        setMessageId(75);
        // allGroups holds stakes75 at index 0 and stakes90 at index 1, added empty and filled
        // afterwards.
        allGroups.add(stakes75);
        allGroups.add(stakes90);
        int count = reader.readInt();
        for (int i = 0; i < count; i++)
        {
            Record record = new Record(reader);
            if (record.kind == 0)
            {
                addRecord(stakes75, record);
            }
            else if (record.kind == 1)
            {
                addRecord(stakes90, record);
            }
        }
    }

    /**
     * Appends the record to the list under its key and creates that list the first time a key is
     * seen, so two records with the same key end up in one list.
     */
    private void addRecord(TreeMap map, Record record)
    {
        ArrayList list;
        if (!map.containsKey(record.key))
        {
            list = new ArrayList();
            map.put(record.key, list);
        }
        else
        {
            list = (ArrayList) map.get(record.key);
        }
        list.add(record);
    }
}
