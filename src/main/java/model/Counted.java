package model;

import eu.zenlavio.androidlib.DataReader;

/**
 * Our own admin level, sent with each chat line.
 */
public class Counted
{
    public final int level;

    public Counted(DataReader reader)
    {
        level = reader.readInt();
    }
}
