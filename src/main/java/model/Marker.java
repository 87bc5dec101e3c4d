package model;

import eu.zenlavio.androidlib.DataReader;

/**
 * A player's balance, join time and leave time.
 */
public class Marker
{
    public final long balance;
    public final long joinTime;
    public final long leaveTime;

    public Marker(DataReader reader)
    {
        balance = reader.readLong();
        joinTime = reader.readLong();
        leaveTime = reader.readLong();
    }
}
