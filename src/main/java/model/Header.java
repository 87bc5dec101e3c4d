package model;

import eu.zenlavio.androidlib.BitSet32;
import eu.zenlavio.androidlib.DataReader;

/**
 * A player's identity: user id, login, session token (null keeps the stored one), table id and
 * flags (bit 30: VIP).
 */
public class Header
{
    public final int userId;
    public final String login;
    public final String token;
    public final int tableId;
    public final BitSet32 flags;

    public Header(DataReader reader)
    {
        userId = reader.readInt();
        login = reader.readString();
        token = reader.readString();
        tableId = reader.readInt();
        flags = reader.readBitSet32();
    }
}
