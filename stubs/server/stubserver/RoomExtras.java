package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in game server: the game room's extras around the tables of Tables (it is not the real
 * server). It hears each frame a table sends (Tables.Listener) and adds:
 * 108 CHAT: the line goes to everyone at the sender's table as 21 (nick, type 0, text, the
 * receiver's admin level, -1 = none); 18: a SYSTEM line when a player sits down or leaves;
 * 20: when a buying stage starts or the players change in it, the seconds until the draw (the
 * next-game clock), and a popup text to a player who comes while a game is on; 72: each game that ends with winners, to every
 * player (table, game number, type, price, prize, coupons sold, winners); 77 and 85: the six
 * stage bonuses of the round for each seat, and which of them have begun and ended for it.
 */
public class RoomExtras implements Tables.Listener {

    public static final int CHAT = 108;

    /** The six stage bonuses of each game type: type (1 numbers, 2 lines), count, before which ball. */
    private static final int[][][] BONUSES = {
        { { 1, 3, 10 }, { 2, 1, 20 }, { 1, 8, 30 }, { 2, 2, 40 }, { 1, 14, 50 }, { 2, 3, 60 } },
        { { 1, 3, 12 }, { 2, 1, 24 }, { 1, 7, 36 }, { 2, 2, 48 }, { 1, 11, 60 }, { 2, 3, 72 } } };

    private final StubServer server;
    /** Each table's seated players as the last 37 showed them. */
    private final Map<Table, Set<Account>> seated = new ConcurrentHashMap<>();
    /** When each table's buying stage ends (ms). */
    private final Map<Table, Long> buyEnd = new ConcurrentHashMap<>();
    /** Each seat's bonus states this round: 0 not gained, 1 gained, 3 can be gained. */
    private final Map<Table.Seat, int[]> bonusStates = Collections.synchronizedMap(new WeakHashMap<>());
    /** The seats that have had their greeting (clock, popup or bonuses). */
    private final Set<Table.Seat> greeted = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
    /** The number of the last game that ended with winners. */
    private int games;

    private RoomExtras(StubServer server) {
        this.server = server;
    }

    /** StubPart (after Tables): hears the server's tables and answers 108. */
    static void install(StubServer server) {
        RoomExtras extras = new RoomExtras(server);
        Tables.of(server).listeners.add(extras);
        server.onFrame(CHAT, extras::chat);
    }

    private void chat(Connection connection, In body) {
        Table table = Tables.of(server).tableOf(connection.account);
        if (table != null) {
            table.send(21, new Body().str(connection.account.login).i32(0).str(body.str()).i32(-1));
        }
    }

    @Override
    public void sent(Table table, int type) {
        try {
            if (type == 37) {
                seatsChanged(table);
                if (table.stage == Table.BUY) {
                    table.send(20, clock(table));
                }
            } else if (type == 50 && table.stage == Table.BUY) {
                int round = table.round;
                buyEnd.put(table, System.currentTimeMillis() + Tables.of(server).buyMillis);
                table.send(20, clock(table));
                Tables.TIMER.schedule(() -> checkBuying(table, round), Tables.of(server).buyMillis + 100, TimeUnit.MILLISECONDS);
            } else if (type == 50 && table.stage == Table.DRAW) {
                for (Table.Seat seat : table.seats) {
                    bonusStates.remove(seat);
                    sendBonuses(table, seat, true);
                }
            } else if (type == 59) {
                for (Table.Seat seat : table.seats) {
                    sendBonuses(table, seat, false);
                }
            } else if (type == 60 && table.winners.stream().anyMatch(ids -> !ids.isEmpty())) {
                gameOver(table);
            }
            greet(table);
        } catch (IOException e) {
            // that player is gone
        }
    }

    /** 18 to the table for each player who sat down or left since the last 37. */
    private void seatsChanged(Table table) {
        Set<Account> now = Collections.newSetFromMap(new ConcurrentHashMap<>());
        for (Table.Seat seat : table.seats) {
            now.add(seat.account);
        }
        Set<Account> before = seated.getOrDefault(table, Collections.emptySet());
        seated.put(table, now);
        for (Account account : now) {
            if (!before.contains(account)) {
                table.send(18, new Body().i64(System.currentTimeMillis() / 1000).str(account.login + " sits down"));
            }
        }
        for (Account account : before) {
            if (!now.contains(account)) {
                table.send(18, new Body().i64(System.currentTimeMillis() / 1000).str(account.login + " leaves"));
            }
        }
    }

    /** A buying stage that nobody bought in goes on for buyMillis more: the clock starts again. */
    private void checkBuying(Table table, int round) {
        synchronized (table) {
            if (table.stage == Table.BUY && table.round == round && !table.seats.isEmpty()) {
                buyEnd.put(table, buyEnd.get(table) + Tables.of(server).buyMillis);
                table.send(20, clock(table));
                Tables.TIMER.schedule(() -> checkBuying(table, round), buyEnd.get(table) - System.currentTimeMillis() + 100, TimeUnit.MILLISECONDS);
            }
        }
    }

    /** 20: the seconds until the draw, not a popup. */
    private Body clock(Table table) {
        long left = Math.max(0, buyEnd.getOrDefault(table, 0L) - System.currentTimeMillis());
        return new Body().str("Next game").i32((int) (left / 1000)).i32(0);
    }

    /** A seat that has just got the table's frames: the clock while buying, a popup and the bonuses while drawing. */
    private void greet(Table table) throws IOException {
        List<Table.Seat> all = new ArrayList<>(table.seats);
        all.addAll(table.watchers);
        for (Table.Seat seat : all) {
            if (seat.ready && greeted.add(seat)) {
                if (table.stage == Table.BUY) {
                    seat.connection.send(Connection.TABLE, 20, clock(table));
                } else if (table.stage == Table.DRAW) {
                    seat.connection.send(Connection.TABLE, 20, new Body().str("A game is on: you can buy coupons for the next one").i32(0).i32(1));
                    if (table.seats.contains(seat)) {
                        sendBonuses(table, seat, true);
                    }
                }
            }
        }
    }

    /** 77 and 85 to the seat, always or only when a bonus state changed with the balls drawn. */
    private void sendBonuses(Table table, Table.Seat seat, boolean always) throws IOException {
        int[] states = bonusStates.computeIfAbsent(seat, s -> new int[] { 3, 3, 3, 3, 3, 3 });
        boolean changed = false;
        int[][] bonuses = BONUSES[table.kind];
        for (int i = 0; i < 6; i++) {
            if (states[i] == 3 && table.drawn.size() <= bonuses[i][2] && hits(table, seat, bonuses[i][0]) >= bonuses[i][1]) {
                states[i] = 1;
                changed = true;
            } else if (states[i] == 3 && table.drawn.size() >= bonuses[i][2]) {
                states[i] = 0;
                changed = true;
            }
        }
        if (!seat.ready || !(changed || always)) {
            return;
        }
        Body body = new Body().i32(6);
        int ended = 0;
        for (int i = 0; i < 6; i++) {
            body.i32(bonuses[i][0]).i32(bonuses[i][1]).i32(bonuses[i][2]).i32(states[i] == 1 ? 1 : states[i] == 0 ? 3 : 0).i32(states[i]).i32(bonuses[i][2]);
            ended |= states[i] != 3 ? 1 << i : 0;
        }
        seat.connection.send(Connection.TABLE, 77, body);
        seat.connection.send(Connection.TABLE, 85, new Body().i32(seat.coupons.isEmpty() ? 0 : 0x3F).i32(ended));
    }

    /** The most numbers (type 1) or whole rows (type 2) drawn on one of the seat's coupons. */
    private static int hits(Table table, Table.Seat seat, int type) {
        int best = 0;
        for (int[] coupon : seat.coupons) {
            int[] rows = coupon.length == 24 ? new int[] { 0, 5, 10, 14, 19, 24 } : new int[] { 0, 5, 10, 15 };
            int numbers = 0;
            int lines = 0;
            for (int r = 0; r + 1 < rows.length; r++) {
                int marked = 0;
                for (int i = rows[r]; i < rows[r + 1]; i++) {
                    marked += table.drawn.contains(coupon[i]) ? 1 : 0;
                }
                numbers += marked;
                lines += marked == rows[r + 1] - rows[r] ? 1 : 0;
            }
            best = Math.max(best, type == 1 ? numbers : lines);
        }
        return best;
    }

    /** 72 to every player: the game that has just ended, with its winners. */
    private void gameOver(Table table) throws IOException {
        Body body = new Body().i32(1).i32(table.id).i32(++games).i32(table.kind).i64(table.price).i64(table.pool)
                .i32(table.price > 0 ? (int) (table.pool / table.price) : 0);
        Set<Integer> ids = new LinkedHashSet<>();
        table.winners.forEach(ids::addAll);
        body.i32(ids.size());
        for (int id : ids) {
            body.i32(id).str(server.accounts.find(id).login);
        }
        for (Connection connection : server.getConnections()) {
            if (connection.account != null) {
                connection.send(Connection.LOBBY, 72, body);
            }
        }
    }
}
