package model;

import eu.zenlavio.androidlib.DataReader;

/**
 * A player's balance (lastSeen), join time and leave time.
 */
public class Marker
{
    public final long lastSeen;
    public final long joinTime;
    public final long leaveTime;

    public Marker(DataReader reader)
    {
        lastSeen = reader.readLong();
        joinTime = reader.readLong();
        leaveTime = reader.readLong();
    }
}
