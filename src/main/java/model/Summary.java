package model;

import eu.zenlavio.androidlib.DataReader;

/**
 * Where a friend plays: table id (rank), room id (value) and the table's title (label).
 */
public class Summary
{
    public final int rank;
    public final int value;
    public final String label;

    public Summary(DataReader reader)
    {
        rank = reader.readInt();
        value = reader.readInt();
        label = reader.readString();
    }
}
