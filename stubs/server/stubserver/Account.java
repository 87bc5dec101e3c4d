package stubserver;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in game server: one player's account. The fields are public so that other parts of the
 * stand-in (tables, rounds, web API) read and change them.
 */
public class Account {

    public final int id;
    public final String login;
    public String password;
    public String email;
    /** The session token of the last login (message 25's header). */
    public String token;
    public long balance = 10000;
    public long credits;
    public long joinTime = System.currentTimeMillis() / 1000;
    public long leaveTime;
    public int seatIndex = -1;
    public int rank;
    public boolean vip;
    /** Bonus balloons, sent in message 76 as "bingo_baloon". */
    public int bonuses;
    public final Set<Integer> friends = new LinkedHashSet<>();
    /** Where the player plays, as friends see it: table id (-1 none), room id, table title. */
    public int tableId = -1;
    public int roomId;
    public String tableTitle = "";

    public Account(int id, String login, String password) {
        this.id = id;
        this.login = login;
        this.password = password;
    }
}
