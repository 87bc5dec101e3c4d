package app.wire;

import java.util.ArrayList;
import java.util.TreeMap;

import eu.zenlavio.androidlib.DataReader;
import eu.zenlavio.androidlib.IdentifiedMessage;
import model.Record;

public class GroupedRecordsMessage extends IdentifiedMessage
{
    public final ArrayList allGroups = new ArrayList();
    private final TreeMap byKeyA = new TreeMap();
    private final TreeMap byKeyB = new TreeMap();

    public GroupedRecordsMessage(DataReader reader)
    {
        setMessageId(75);
        // allGroups holds byKeyA at index 0 and byKeyB at index 1, added empty and filled
        // afterwards.
        allGroups.add(byKeyA);
        allGroups.add(byKeyB);
        int count = reader.readInt();
        for (int i = 0; i < count; i++)
        {
            Record record = new Record(reader);
            // Records of any other kind are still read but kept nowhere.
            if (record.kind == 0)
            {
                addRecord(byKeyA, record);
            }
            else if (record.kind == 1)
            {
                addRecord(byKeyB, record);
            }
        }
    }

    /**
     * Groups records by key; each list keeps stream order, and the TreeMap keeps keys sorted.
     */
    private void addRecord(TreeMap map, Record r)
    {
        ArrayList l;
        if (!map.containsKey(r.key))
        {
            l = new ArrayList();
            map.put(r.key, l);
        }
        else
        {
            l = (ArrayList) map.get(r.key);
        }
        l.add(r);
    }
}
