package model;

import eu.zenlavio.androidlib.DataReader;

/**
 * One stake of a game type (kind 0: 75-ball, 1: 90-ball): the stake, which is also its key, the
 * number of free tables and of tables about to start.
 */
public class Record
{
    public final int kind;
    public final Long key;
    public final long stake;
    public final int tableCount;
    public final int pendingTables;

    public Record(DataReader reader)
    {
        kind = reader.readInt();
        stake = reader.readLong();
        key = stake;
        tableCount = reader.readInt();
        pendingTables = reader.readInt();
    }
}
