/*
 * Reads two ints in frame order: the seat index, then its rank.
 */
package model;

import eu.zenlavio.androidlib.DataReader;

public class Badge
{
    public final int seatIndex;
    public final int rank;

    public Badge(DataReader reader)
    {
        seatIndex = reader.readInt();
        rank = reader.readInt();
    }
}
