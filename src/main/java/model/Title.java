/*
 * Reads one long from the frame, the credits.
 */
package model;

import eu.zenlavio.androidlib.DataReader;

public class Title
{
    public final long credits;

    public Title(DataReader reader)
    {
        credits = reader.readLong();
    }
}
