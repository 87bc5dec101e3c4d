/*
 * Reads a player from the frame: an int id, then the nick string.
 */
package model;

import eu.zenlavio.androidlib.DataReader;

public class Player
{
    public final int id;
    public final String nick;

    public Player(DataReader reader)
    {
        id = reader.readInt();
        nick = reader.readString();
    }
}
