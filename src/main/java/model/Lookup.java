package model;

import java.util.Vector;

import app.room.model.RoomInfo;
import eu.zenlavio.androidlib.DataReader;

/**
 * A table: its id, title and the players seated at it (RoomInfo.Player), in seat order.
 */
public class Lookup
{
    public final int tableId;
    public final String title;
    public final Vector players = new Vector();

    public Lookup(DataReader reader)
    {
        tableId = reader.readInt();
        title = reader.readString();
        int count = reader.readInt();
        for (int i = 0; i < count; i++)
            players.add(new RoomInfo.Player(reader));
    }
}
