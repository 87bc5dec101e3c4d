package stubserver;

/**
 * Stand-in game server: one stake of a game type as message 75 lists it (kind 0: 75-ball,
 * 1: 90-ball; free tables; tables about to start).
 */
public class Stake {

    public final int kind;
    public final long stake;
    public int tableCount;
    public int pendingTables;

    public Stake(int kind, long stake, int tableCount, int pendingTables) {
        this.kind = kind;
        this.stake = stake;
        this.tableCount = tableCount;
        this.pendingTables = pendingTables;
    }
}
