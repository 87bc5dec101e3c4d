package model;

import java.util.Vector;

import eu.zenlavio.androidlib.DataReader;

/**
 * The round's progress: the prize, the seconds left, the user ids that have won each
 * prize so far, whether we won it, and the balls each seated player still needs.
 */
public class Stamp
{
    public final long prize;
    public final long timeLeft;
    public final Vector primary;
    public final Vector secondary;
    public final Vector bonus;
    public final boolean primaryWon;
    public final boolean secondaryWon;
    public final boolean bonusWon;
    public final Vector remaining;

    public Stamp(DataReader reader)
    {
        prize = reader.readLong();
        timeLeft = reader.readLong();
        primary = readInts(reader);
        secondary = readInts(reader);
        bonus = readInts(reader);
        primaryWon = reader.readBoolean();
        secondaryWon = reader.readBoolean();
        bonusWon = reader.readBoolean();
        remaining = readInts(reader);
    }

    private static Vector readInts(DataReader reader)
    {
        Vector values = new Vector();
        int count = reader.readInt();
        for (int i = 0; i < count; i++)
            values.add(reader.readInt());
        return values;
    }
}
