package model;

import eu.zenlavio.androidlib.DataReader;

/**
 * The sender of a chat line: name, then the line's type.
 */
public class Items
{
    public final String name;
    public final int type;

    public Items(DataReader reader)
    {
        name = reader.readString();
        type = reader.readInt();
    }
}
