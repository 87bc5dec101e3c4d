package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in game server: one bingo table (it is not the real server). Players sit in seats, others
 * watch; the table runs its rounds on Tables' timer: buying (stage 1, coupons at the table's
 * price), drawing (stage 2, one ball each ballMillis) and over (stage 3). 75-ball: 5x5 coupons
 * with a free centre, one prize (bingo) for the round's winning pattern over the 24 numbered
 * cells. 90-ball: 3x9 coupons of 15 numbers, prizes 1 line, 2 lines and full house. The table
 * judges reports (a wrong one costs a 30 s penalty), pays the prizes and sends the table frames
 * (36, 37, 50, 51, 52, 58, 59, 60, 74) on the table channel.
 */
public class Table {

    public static final int BUY = 1;
    public static final int DRAW = 2;
    public static final int OVER = 3;
    public static final int MAX_SEATS = 20;
    public static final int PENALTY_SECONDS = 30;
    /** Share of the pool per prize (line, 2 lines, full house or bingo), in percent. */
    private static final int[][] SHARES = { { 0, 0, 100 }, { 20, 30, 50 } };

    /** One seated player. */
    public static class Seat {
        public final Account account;
        public Connection connection;
        /** The coupons, numbers in card order. */
        public final List<int[]> coupons = new ArrayList<>();
        /** End of a wrong report's penalty (ms). */
        public long penaltyEnd;
        /** False until the connection has the table's frames. */
        boolean ready;

        Seat(Account account, Connection connection) {
            this.account = account;
            this.connection = connection;
        }
    }

    public final Tables tables;
    public final int id;
    /** 0: 75-ball, 1: 90-ball. */
    public final int kind;
    /** The price of one coupon. */
    public final long price;
    public final String title;
    /** The most coupons a player may hold. */
    public int maxCoupons = 6;
    public final List<Seat> seats = new ArrayList<>();
    public final List<Seat> watchers = new ArrayList<>();

    /** The round: its number (the game id), stage (0 before the first), 75-ball pattern. */
    public int round;
    public int stage;
    public int pattern;
    /** The open prize: 0 line, 1 two lines, 2 full house or bingo. */
    public int prize;
    /** Balls still to draw, in order (a test may reorder them), and the balls drawn. */
    public final List<Integer> deck = new ArrayList<>();
    public final List<Integer> drawn = new ArrayList<>();
    /** The user ids that won each prize, and whether it is closed (paid). */
    public final List<List<Integer>> winners = new ArrayList<>();
    public final boolean[] closed = new boolean[3];
    /** Coupons sold this round times the price. */
    public long pool;
    /** When the claim window of a won prize ends (ms), 0 when none is open. */
    private long claimEnd;
    private long nextStep;
    private ScheduledFuture<?> timer;

    Table(Tables tables, int id, int kind, long price) {
        this.tables = tables;
        this.id = id;
        this.kind = kind;
        this.price = price;
        this.title = (kind == 0 ? "Bingo 75" : "Bingo 90") + " $" + price + " #" + id;
        for (int i = 0; i < 3; i++) {
            winners.add(new ArrayList<>());
        }
    }

    public synchronized Seat find(Account account) {
        for (Seat seat : seats) {
            if (seat.account == account) {
                return seat;
            }
        }
        return null;
    }

    /**
     * Sends a frame to every seated player and watcher that has the table's frames.
     */
    public synchronized void send(int type, Body body) {
        List<Seat> all = new ArrayList<>(seats);
        all.addAll(watchers);
        for (Seat seat : all) {
            if (seat.ready) {
                sendTo(seat, type, body);
            }
        }
        for (Tables.Listener listener : tables.listeners) {
            listener.sent(this, type);
        }
    }

    private void sendTo(Seat seat, int type, Body body) {
        try {
            seat.connection.send(Connection.TABLE, type, body);
        } catch (IOException e) {
            // gone; the next step drops the seat
        }
    }

    /** Adds a player (watch false) or a watcher; its frames follow after introDelayMillis. */
    synchronized Seat add(Connection connection, boolean watch) {
        Seat seat = new Seat(connection.account, connection);
        (watch ? watchers : seats).add(seat);
        connection.account.tableId = id;
        connection.account.roomId = 1;
        connection.account.tableTitle = title;
        connection.account.seatIndex = watch ? -1 : seats.indexOf(seat);
        if (stage == 0) {
            startBuy();
        }
        sendStates();
        send(37, lookup(new Body()));
        send(74, couponCounts());
        Tables.TIMER.schedule(() -> intro(seat), tables.introDelayMillis, TimeUnit.MILLISECONDS);
        return seat;
    }

    /** The seat's connection gets the whole table: 36, 74, 50, its coupons (58) and the balls (59). */
    synchronized void intro(Seat seat) {
        if (!seats.contains(seat) && !watchers.contains(seat)) {
            return;
        }
        sendTo(seat, 36, lookup(new Body()).i32(maxCoupons).i64(price));
        sendTo(seat, 74, couponCounts());
        sendTo(seat, 50, roundState());
        if (!seat.coupons.isEmpty()) {
            sendTo(seat, 58, coupons(seat));
        }
        if (!drawn.isEmpty()) {
            sendTo(seat, 59, balls());
        }
        seat.ready = true;
    }

    /** Removes a player or watcher; the others see the seats change. */
    synchronized void remove(Seat seat) {
        seats.remove(seat);
        watchers.remove(seat);
        Account account = seat.account;
        if (account.tableId == id) {
            account.tableId = -1;
            account.tableTitle = "";
            account.seatIndex = -1;
        }
        if (seat.connection.tableId == id) {
            seat.connection.tableId = -1;
            seat.connection.ourPosition = -1;
            seat.connection.penaltySeconds = 0;
            seat.connection.correctReport = false;
            try {
                seat.connection.sendState();
            } catch (IOException e) {
                // gone
            }
        }
        sendStates();
        send(37, lookup(new Body()));
        send(74, couponCounts());
    }

    /** Buys up to count coupons for the seat in the buying stage, as far as balance and room allow. */
    synchronized void buy(Seat seat, int count) throws IOException {
        if (stage != BUY) {
            return;
        }
        int n = Math.min(count, maxCoupons - seat.coupons.size());
        if (price > 0) {
            n = (int) Math.min(n, seat.account.balance / price);
        }
        if (n < 1) {
            return;
        }
        for (int i = 0; i < n; i++) {
            seat.coupons.add(kind == 0 ? coupon75() : coupon90());
        }
        seat.account.balance -= n * price;
        pool += n * price;
        tables.server.sendPlayer(seat.connection);
        sendTo(seat, 58, coupons(seat));
        send(74, couponCounts());
        send(51, progress());
        send(52, seatStates());
    }

    /**
     * A report (bit 9 line, 10 two lines, 11 full house or bingo): right when the seat holds a
     * coupon that completes the open prize; a wrong one starts the seat's penalty.
     */
    synchronized void report(Seat seat, int bit) throws IOException {
        long now = System.currentTimeMillis();
        if (stage != DRAW || closed[prize] || seat.penaltyEnd > now || winners.get(prize).contains(seat.account.id)) {
            return;
        }
        if (bit == 9 + prize && isComplete(seat)) {
            winners.get(prize).add(seat.account.id);
            if (claimEnd == 0) {
                claimEnd = now + tables.claimMillis;
                schedule(tables.claimMillis);
            }
            send(51, progress());
        } else {
            seat.penaltyEnd = now + PENALTY_SECONDS * 1000L;
        }
        sendStates();
        send(52, seatStates());
    }

    private synchronized void step() {
        if (System.currentTimeMillis() < nextStep) {
            return;
        }
        if (seats.removeIf(seat -> !tables.server.getConnections().contains(seat.connection))) {
            send(37, lookup(new Body()));
            send(74, couponCounts());
        }
        watchers.removeIf(seat -> !tables.server.getConnections().contains(seat.connection));
        if (seats.isEmpty() && watchers.isEmpty()) {
            stage = 0;
            return;
        }
        if (stage == BUY) {
            if (pool > 0 || seats.stream().anyMatch(seat -> !seat.coupons.isEmpty())) {
                stage = DRAW;
                send(50, roundState());
                send(52, seatStates());
                schedule(tables.ballMillis);
            } else {
                schedule(tables.buyMillis);
            }
        } else if (stage == DRAW) {
            if (claimEnd > 0) {
                closePrize();
            } else if (deck.isEmpty()) {
                endRound();
            } else {
                drawn.add(deck.remove(0));
                send(59, balls());
                sendStates();
                send(51, progress());
                send(52, seatStates());
                schedule(tables.ballMillis);
            }
        } else {
            startBuy();
        }
    }

    private void startBuy() {
        round++;
        stage = BUY;
        for (Seat seat : seats) {
            seat.coupons.clear();
        }
        drawn.clear();
        deck.clear();
        for (int ball = 1; ball <= (kind == 0 ? 75 : 90); ball++) {
            deck.add(ball);
        }
        Collections.shuffle(deck, tables.random);
        for (List<Integer> ids : winners) {
            ids.clear();
        }
        closed[0] = closed[1] = closed[2] = false;
        prize = kind == 0 ? 2 : 0;
        int[] patterns = tables.patterns75;
        pattern = patterns[tables.random.nextInt(patterns.length)];
        pool = 0;
        claimEnd = 0;
        schedule(tables.buyMillis);
        sendStates();
        send(50, roundState());
        send(74, couponCounts());
    }

    /** The claim window is over: the winners share the prize; then the next prize or the end. */
    private void closePrize() {
        closed[prize] = true;
        claimEnd = 0;
        List<Integer> ids = winners.get(prize);
        for (Seat seat : seats) {
            if (ids.contains(seat.account.id)) {
                seat.account.balance += pool * SHARES[kind][prize] / 100 / ids.size();
                try {
                    tables.server.sendPlayer(seat.connection);
                } catch (IOException e) {
                    // gone
                }
            }
        }
        if (prize == 2) {
            endRound();
            return;
        }
        prize++;
        sendStates();
        send(51, progress());
        send(52, seatStates());
        schedule(tables.ballMillis);
    }

    private void endRound() {
        stage = OVER;
        schedule(tables.overMillis);
        sendStates();
        send(50, roundState());
        Body body = new Body().i32(id).i32(1).i32(kind).i64(price).i64(pool).i32(pool > 0 && price > 0 ? (int) (pool / price) : 0);
        List<Seat> won = new ArrayList<>();
        for (Seat seat : seats) {
            if (winners.get(0).contains(seat.account.id) || winners.get(1).contains(seat.account.id) || winners.get(2).contains(seat.account.id)) {
                won.add(seat);
            }
        }
        body.i32(won.size());
        for (Seat seat : won) {
            body.i32(seat.account.id).str(seat.account.login);
        }
        send(60, body);
    }

    private void schedule(long millis) {
        if (timer != null) {
            timer.cancel(false);
        }
        nextStep = System.currentTimeMillis() + millis;
        timer = Tables.TIMER.schedule(this::step, millis, TimeUnit.MILLISECONDS);
    }

    /** Each connection's state: table, seat, watchers, penalty and whether a report now is right. */
    void sendStates() {
        long now = System.currentTimeMillis();
        List<Seat> all = new ArrayList<>(seats);
        all.addAll(watchers);
        for (Seat seat : all) {
            Connection connection = seat.connection;
            connection.tableId = id;
            connection.gameId = round;
            connection.ourPosition = seats.indexOf(seat);
            connection.watchers = !watchers.isEmpty();
            connection.penaltySeconds = (int) Math.max(0, (seat.penaltyEnd - now + 999) / 1000);
            connection.correctReport = stage == DRAW && !closed[prize] && isComplete(seat) && !winners.get(prize).contains(seat.account.id);
            try {
                connection.sendState();
            } catch (IOException e) {
                // gone
            }
        }
    }

    /** Lookup: the table id, title and the seated players (id, nick, level, games, avatar). */
    private Body lookup(Body body) {
        body.i32(id).str(title).i32(seats.size());
        for (Seat seat : seats) {
            ProfileUrls.Profile profile = ProfileUrls.of(tables.server).profile(seat.account);
            body.i32(seat.account.id).str(seat.account.login).i32(profile.level).i32((int) profile.gamesCompleted).str(null);
        }
        return body;
    }

    private Body couponCounts() {
        Body body = new Body().i32(id).i32(seats.size());
        for (Seat seat : seats) {
            body.u8(seat.coupons.size());
        }
        return body;
    }

    /** 50: the round (mode, stage, pattern), its progress and the seats' states. */
    private Body roundState() {
        Body body = new Body().i32(kind).i32(stage).i32(kind == 0 ? pattern : 0);
        progress(body);
        seatStates(body);
        return body;
    }

    /** 51: the prize, the time left (minus ms), the winners, the closed prizes, each seat's need. */
    private Body progress() {
        return progress(new Body());
    }

    private Body progress(Body body) {
        body.i64(pool).i64(-Math.max(0, nextStep - System.currentTimeMillis()));
        for (List<Integer> ids : winners) {
            body.i32(ids.size());
            for (int id : ids) {
                body.i32(id);
            }
        }
        body.bool(closed[0]).bool(closed[1]).bool(closed[2]).i32(seats.size());
        for (Seat seat : seats) {
            body.i32(need(seat));
        }
        return body;
    }

    /** 52: bit 8 may buy, 9-11 may report the open prize. */
    private Body seatStates() {
        return seatStates(new Body());
    }

    private Body seatStates(Body body) {
        long now = System.currentTimeMillis();
        body.i32(0).i32(seats.size());
        for (Seat seat : seats) {
            int state = 0;
            if (stage == BUY && seat.coupons.size() < maxCoupons) {
                state = 1 << 8;
            } else if (stage == DRAW && !seat.coupons.isEmpty() && !closed[prize] && seat.penaltyEnd <= now
                    && !winners.get(prize).contains(seat.account.id)) {
                state = 1 << (9 + prize);
            }
            body.i32(state);
        }
        return body;
    }

    private Body coupons(Seat seat) {
        Body body = new Body().i32(seat.coupons.size());
        for (int[] coupon : seat.coupons) {
            body.i32(coupon.length);
            for (int number : coupon) {
                body.u8(number);
            }
        }
        return body;
    }

    private Body balls() {
        Body body = new Body().i32(drawn.size());
        for (int ball : drawn) {
            body.u8(ball);
        }
        return body;
    }

    public synchronized boolean isComplete(Seat seat) {
        return !seat.coupons.isEmpty() && need(seat) == 0;
    }

    /** The fewest balls any of the seat's coupons still needs for the open prize. */
    public synchronized int need(Seat seat) {
        int best = kind == 0 ? Integer.bitCount(pattern) : prize == 0 ? 5 : prize == 1 ? 10 : 15;
        for (int[] coupon : seat.coupons) {
            best = Math.min(best, need(coupon));
        }
        return best;
    }

    private int need(int[] coupon) {
        if (kind == 0) {
            int left = 0;
            for (int i = 0; i < 24; i++) {
                if ((pattern >> i & 1) != 0 && !drawn.contains(coupon[i])) {
                    left++;
                }
            }
            return left;
        }
        int[] rows = new int[3];
        for (int i = 0; i < 15; i++) {
            if (!drawn.contains(coupon[i])) {
                rows[i / 5]++;
            }
        }
        java.util.Arrays.sort(rows);
        return prize == 0 ? rows[0] : prize == 1 ? rows[0] + rows[1] : rows[0] + rows[1] + rows[2];
    }

    /** 24 numbers row by row, the centre left out; column c holds 15c+1 .. 15c+15. */
    private int[] coupon75() {
        int[][] columns = new int[5][];
        for (int c = 0; c < 5; c++) {
            columns[c] = pick(15 * c + 1, 15 * c + 15, 5);
        }
        int[] numbers = new int[24];
        int i = 0;
        for (int r = 0; r < 5; r++) {
            for (int c = 0; c < 5; c++) {
                if (r != 2 || c != 2) {
                    numbers[i++] = columns[c][r];
                }
            }
        }
        return numbers;
    }

    /** 15 numbers, five in each of three rows, each in its column's range (1-9, 10-19 .. 80-90). */
    private int[] coupon90() {
        List<Integer> used = new ArrayList<>();
        int[] numbers = new int[15];
        for (int r = 0; r < 3; r++) {
            int[] columns = pick(0, 8, 5);
            java.util.Arrays.sort(columns);
            for (int k = 0; k < 5; k++) {
                int c = columns[k];
                int number;
                do {
                    number = c == 0 ? pick(1, 9, 1)[0] : c == 8 ? pick(80, 90, 1)[0] : pick(10 * c, 10 * c + 9, 1)[0];
                } while (used.contains(number));
                used.add(number);
                numbers[r * 5 + k] = number;
            }
        }
        return numbers;
    }

    private int[] pick(int from, int to, int count) {
        List<Integer> all = new ArrayList<>();
        for (int n = from; n <= to; n++) {
            all.add(n);
        }
        Collections.shuffle(all, tables.random);
        int[] picked = new int[count];
        for (int i = 0; i < count; i++) {
            picked[i] = all.get(i);
        }
        return picked;
    }
}
