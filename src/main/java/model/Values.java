package model;

import eu.zenlavio.androidlib.DataReader;

/**
 * The text of a chat line.
 */
public class Values
{
    public final String text;

    public Values(DataReader reader)
    {
        text = reader.readString();
    }
}
