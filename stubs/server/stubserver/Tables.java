package stubserver;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Stand-in game server: the tables of each game type and stake, and the client frames that seat
 * a player or use a seat (it is not the real server). 113 QUICK_START seats the player at a table
 * of that type and stake and answers 30; 110 RECONNECT_TABLE answers 29 to a player who holds a
 * seat; 111 JOIN_TABLE seats at the given table, 112 WATCH_TABLE watches it; 109 LEAVE_TABLE
 * gives the seat up; 114 BUTTON buys coupons (a = 8, b = count) or reports (a = 9, 10, 11).
 * After seating, the state channel tells the table id and our position, and after
 * introDelayMillis (the room opens meanwhile) the table's frames follow (Table.intro).
 * Other parts: Tables.of(server), seat, watch, leave, tableOf, find, and Table.send to a table's
 * players; listeners hear of each frame a table sends. The timings are settings a test may set.
 */
public class Tables {

    public static final int LEAVE_TABLE = 109;
    public static final int RECONNECT_TABLE = 110;
    public static final int JOIN_TABLE = 111;
    public static final int WATCH_TABLE = 112;
    public static final int QUICK_START = 113;
    public static final int BUTTON = 114;

    /** Hears of each frame type a table has sent to its players (holding the table's lock: seat no one from here). */
    public interface Listener {
        void sent(Table table, int type);
    }

    /** One timer thread for every table's rounds. */
    static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "stub-tables");
        thread.setDaemon(true);
        return thread;
    });

    private static final Map<StubServer, Tables> BY_SERVER = new ConcurrentHashMap<>();

    public final StubServer server;
    public final List<Table> tables = new CopyOnWriteArrayList<>();
    public final List<Listener> listeners = new CopyOnWriteArrayList<>();
    public final Random random = new Random();

    /** Timings (ms): buying stage, between balls, claim window of a won prize, round over. */
    public long buyMillis = 20000;
    public long ballMillis = 3000;
    public long claimMillis = 5000;
    public long overMillis = 10000;
    /** Between seating (30 or 29) and the table's frames. */
    public long introDelayMillis = 300;
    /** 75-ball winning patterns over the 24 numbered cells: full card, top row, X, frame. */
    public int[] patterns75 = { 0xFFFFFF, 0x1F, 0x8A8151, 0xFC663F };

    private int nextId = 100;

    private Tables(StubServer server) {
        this.server = server;
    }

    /** The tables of a server. */
    public static Tables of(StubServer server) {
        return BY_SERVER.get(server);
    }

    /** StubPart: keeps the server's tables and answers the seating and button frames. */
    static void install(StubServer server) {
        Tables tables = new Tables(server);
        BY_SERVER.put(server, tables);
        server.onFrame(QUICK_START, (connection, body) -> tables.quickStart(connection, body.i32(), body.i32()));
        server.onFrame(RECONNECT_TABLE, (connection, body) -> tables.reconnect(connection));
        server.onFrame(JOIN_TABLE, (connection, body) -> tables.join(connection, body.i32()));
        server.onFrame(WATCH_TABLE, (connection, body) -> tables.watch(connection, tables.get(body.i32())));
        server.onFrame(LEAVE_TABLE, (connection, body) -> tables.leave(connection));
        server.onFrame(BUTTON, (connection, body) -> {
            body.i32();
            int a = body.i32();
            int b = body.i32();
            Table table = tables.tableOf(connection.account);
            Table.Seat seat = table != null ? table.find(connection.account) : null;
            if (seat == null) {
                return;
            }
            if (a == 8) {
                table.buy(seat, b);
            } else if (a >= 9 && a <= 11) {
                table.report(seat, a);
            }
        });
    }

    public Table get(int id) {
        for (Table table : tables) {
            if (table.id == id) {
                return table;
            }
        }
        return null;
    }

    /** A table of the type and price with a free seat; a new one when there is none. */
    public synchronized Table find(int kind, long price) {
        for (Table table : tables) {
            if (table.kind == kind && table.price == price && table.seats.size() < Table.MAX_SEATS) {
                return table;
            }
        }
        Table table = new Table(this, nextId++, kind, price);
        tables.add(table);
        return table;
    }

    /** The table where the account sits or watches, or null. */
    public Table tableOf(Account account) {
        for (Table table : tables) {
            synchronized (table) {
                if (table.find(account) != null || table.watchers.stream().anyMatch(seat -> seat.account == account)) {
                    return table;
                }
            }
        }
        return null;
    }

    /** Seats the connection's player at the table, leaving any other seat first. */
    public synchronized Table.Seat seat(Connection connection, Table table) {
        leave(connection);
        return table.add(connection, false);
    }

    /** Watches the table (null: an unknown one, nothing changes). */
    public synchronized Table.Seat watch(Connection connection, Table table) {
        if (table == null) {
            return null;
        }
        leave(connection);
        return table.add(connection, true);
    }

    /** Gives up the seat or stops watching; the coupons are lost. */
    public synchronized void leave(Connection connection) {
        Table table = tableOf(connection.account);
        if (table != null) {
            synchronized (table) {
                Table.Seat seat = table.find(connection.account);
                table.remove(seat != null ? seat : table.watchers.stream().filter(s -> s.account == connection.account).findFirst().get());
            }
            try {
                server.notifyFriends(connection.account);
            } catch (IOException e) {
                // friends gone
            }
        }
    }

    /**
     * Group bits 0-1 (1: 75-ball, 2: 90-ball) and the stake tier in bits 2-5 (1 below 500, 2
     * below 5000, 4 below 10000, 8 above); the table's stake is the amount when one is given, else
     * the lowest stake of that type in the tier.
     */
    private void quickStart(Connection connection, int amount, int flags) throws IOException {
        int kind = (flags & 3) == 2 ? 1 : 0;
        int tier = flags >> 2 & 0xF;
        long price = amount;
        if (price <= 0) {
            price = Long.MAX_VALUE;
            for (Stake stake : server.stakes) {
                long s = stake.stake;
                int stakeTier = s < 500 ? 1 : s < 5000 ? 2 : s < 10000 ? 4 : 8;
                if (stake.kind == kind && (stakeTier == tier || tier == 0) && s < price) {
                    price = s;
                }
            }
            if (price == Long.MAX_VALUE) {
                price = 1;
            }
        }
        Table table = find(kind, price);
        seat(connection, table);
        server.notifyFriends(connection.account);
        Account a = connection.account;
        connection.send(Connection.LOBBY, 30, new Body().i32(a.id).str(a.login).str(null).i32(table.id).i32(0)
                .str(table.title).i32(table.maxCoupons).i32(0).i64(table.price).i32(table.kind));
    }

    /** A player who holds a seat gets 29 and the table again. */
    private void reconnect(Connection connection) throws IOException {
        Table table = tableOf(connection.account);
        if (table == null) {
            return;
        }
        synchronized (table) {
            Table.Seat seat = table.find(connection.account);
            if (seat == null) {
                return;
            }
            seat.connection = connection;
            table.sendStates();
            connection.send(Connection.LOBBY, 29, null);
            TIMER.schedule(() -> table.intro(seat), introDelayMillis, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** A friend's table: a seat there, or a dialog that sends the client back (19, 0x80). */
    private void join(Connection connection, int tableId) throws IOException {
        Table table = get(tableId);
        if (table == null || table.seats.size() >= Table.MAX_SEATS) {
            connection.dialog(Connection.TABLE, 0x80, "This table is not open");
            return;
        }
        seat(connection, table);
        server.notifyFriends(connection.account);
    }
}
