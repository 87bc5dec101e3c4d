package app.room.model;

import eu.zenlavio.androidlib.DataReader;

/**
 * What a table tells about the players seated at it.
 */
public class RoomInfo
{
    /**
     * One seated player, shown as a tile in the players grid.
     */
    public static class Player
    {
        public final int id;
        public final String nick;
        /**
         * -1 while unknown.
         */
        public final int level;
        public final int gamesPlayed;
        public final String avatarUrl;

        public Player(DataReader reader)
        {
            // Wire order: id, nick, level, games played, avatar URL.
            id = reader.readInt();
            nick = reader.readString();
            level = reader.readInt();
            gamesPlayed = reader.readInt();
            avatarUrl = reader.readString();
        }
    }
}
