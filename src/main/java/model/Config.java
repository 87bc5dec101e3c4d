package model;

import java.util.Vector;

import eu.zenlavio.androidlib.DataReader;

/**
 * A finished game: its table, room and game type, coupon price, prize, coupon count and the
 * players who won it.
 */
public class Config
{
    public final int gameId;
    public final int roomId;
    public final int type;
    public final long price;
    public final long prize;
    public final int count;
    public final Vector players = new Vector();

    public Config(DataReader reader)
    {
        gameId = reader.readInt();
        roomId = reader.readInt();
        type = reader.readInt();
        price = reader.readLong();
        prize = reader.readLong();
        count = reader.readInt();
        int playerCount = reader.readInt();
        for (int i = 0; i < playerCount; i++)
            players.add(new Player(reader));
    }
}
