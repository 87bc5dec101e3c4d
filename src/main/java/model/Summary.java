package model;

import eu.zenlavio.androidlib.DataReader;

/**
 * Where a friend plays: table id, room id and the table's title.
 */
public class Summary
{
    public final int tableId;
    public final int roomId;
    public final String title;

    public Summary(DataReader reader)
    {
        tableId = reader.readInt();
        roomId = reader.readInt();
        title = reader.readString();
    }
}
