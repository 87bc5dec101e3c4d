package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game server and its web API, for the launcher and the tests (it is not the
 * real server). It listens on loopback, on free ports unless given: the game server speaks the
 * framing of src/main/c/gdbingo.c, the web API answers plain HTTP under getApiBaseUrl().
 * It keeps its own accounts and sessions. Other parts (StubPart, listed in PARTS) add their
 * frame handlers (onFrame) and URLs (onUrl).
 *
 * Alone: java -cp CLASSES stubserver.StubServer [gamePort [httpPort [login:password ...]]]
 */
public class StubServer {

    /** The parts installed at start. */
    private static final StubPart[] PARTS = { new CoreUrls(), new ShopUrls(), Tables::install, ProfileUrls::install, new LobbyUrls(), RoomExtras::install };

    public static final int PING = 104;
    public static final int REMOVE_FRIEND = 107;

    public final Accounts accounts = new Accounts();
    /** Message 75: the stakes of each game type. */
    public final List<Stake> stakes = new CopyOnWriteArrayList<>();

    private final Map<Integer, FrameHandler> frameHandlers = new ConcurrentHashMap<>();
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private final ServerSocket gameSocket;
    private final HttpServer http;

    /** The web API's jackpot (stats). */
    public long jackpot = 250000;
    /** While set, the web API's rooms and downtimes fail (503), as a server that does not answer. */
    public volatile boolean roomsDown;
    /** While set, a new account waits for its e-mail confirmation (register answers 200). */
    public volatile boolean confirmEmail;
    /** While set, the web API's promotions answer an error page (503, HTML) in place of their JSON. */
    public volatile boolean promotionsDown;

    boolean maintenance;
    long maintenanceStart;
    long maintenanceEnd;

    public static StubServer start() throws IOException {
        return start(0, 0);
    }

    /**
     * Starts both servers on loopback; port 0 picks a free one.
     */
    public static StubServer start(int gamePort, int httpPort) throws IOException {
        StubServer server = new StubServer(gamePort, httpPort);
        for (StubPart part : PARTS) {
            part.install(server);
        }
        server.http.start();
        Thread accept = new Thread(server::acceptLoop, "stub-game-server");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    private StubServer(int gamePort, int httpPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        gameSocket = new ServerSocket(gamePort, 50, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        for (int kind = 0; kind < 2; kind++) {
            for (long stake : new long[] { 1, 5, 10, 50 }) {
                stakes.add(new Stake(kind, stake, 2, 1));
            }
        }
        onFrame(PING, (connection, body) -> connection.send(Connection.LOBBY, 5, new Body().i32(body.i32()).i32(0)));
        onFrame(REMOVE_FRIEND, this::removeFriend);
    }

    /** host:port of the game server, the value of the app's game_server_address. */
    public String getGameAddress() {
        return gameSocket.getInetAddress().getHostAddress() + ":" + gameSocket.getLocalPort();
    }

    /** The web API base address (ends with /), the value of the app's api_base_url. */
    public String getApiBaseUrl() {
        return "http://" + gameSocket.getInetAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    /** Answers the web API path (relative to the base address, e.g. "rooms"). */
    public void onUrl(String path, HttpHandler handler) {
        http.createContext("/" + path, handler);
    }

    /** Answers a client frame type; replaces an earlier handler of that type. */
    public void onFrame(int type, FrameHandler handler) {
        frameHandlers.put(type, handler);
    }

    /** The query parameters of a web API request, decoded. */
    public static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    /** Sends a web API answer. */
    public static void reply(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public List<Connection> getConnections() {
        return connections;
    }

    /** The logged-in connection of the account, or null. */
    public Connection findConnection(Account account) {
        for (Connection connection : connections) {
            if (connection.account == account) {
                return connection;
            }
        }
        return null;
    }

    public void stop() {
        http.stop(0);
        try {
            gameSocket.close();
        } catch (IOException e) {
            // already closed
        }
        for (Connection connection : connections) {
            connection.close();
        }
    }

    private void acceptLoop() {
        while (!gameSocket.isClosed()) {
            try {
                Socket socket = gameSocket.accept();
                Connection connection = new Connection(this, socket);
                connections.add(connection);
                Thread thread = new Thread(connection, "stub-game-connection");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    void handle(Connection connection, int type, In body) throws IOException {
        FrameHandler handler = frameHandlers.get(type);
        if (handler != null) {
            handler.handle(connection, body);
        }
    }

    /**
     * A good login: a new session token, the client's state (with the table of a seat still
     * held), then our player (25), the stakes (75), friends (43, 65), bonuses (76) and a
     * maintenance if one is set (71); friends online see us come (64). A second login of the
     * same account ends the first session (14).
     */
    void loggedIn(Connection connection, Account account) throws IOException {
        Connection previous = findConnection(account);
        if (previous != null) {
            previous.kick("You logged in on another device");
        }
        account.token = UUID.randomUUID().toString();
        connection.account = account;
        // first the state, with a seat kept from an earlier session (the lobby asks to return to it)
        Table table = Tables.of(this).tableOf(account);
        if (table != null && table.find(account) != null) {
            connection.tableId = table.id;
        }
        connection.sendState();
        sendPlayer(connection);
        sendStakes(connection);
        sendFriends(connection);
        sendOnlineFriends(connection);
        sendBonuses(connection);
        if (maintenance) {
            sendMaintenance(connection);
        }
        notifyFriends(account);
    }

    void closed(Connection connection) {
        connections.remove(connection);
        Account account = connection.account;
        if (account != null && findConnection(account) == null) {
            for (Account friend : onlineFriends(account)) {
                try {
                    sendOnlineFriends(findConnection(friend));
                } catch (IOException e) {
                    // that friend's connection is gone too
                }
            }
        }
    }

    /** Message 25: the connection's own player. */
    public void sendPlayer(Connection connection) throws IOException {
        Account a = connection.account;
        connection.send(Connection.LOBBY, 25, new Body()
                .i32(a.id).str(a.login).str(a.token).i32(a.tableId).i32(a.vip ? 1 << 30 : 0)
                .i64(a.balance).i64(a.joinTime).i64(a.leaveTime)
                .i64(a.credits)
                .i32(a.seatIndex).i32(a.rank));
    }

    /** Message 75: every stake of both game types. */
    public void sendStakes(Connection connection) throws IOException {
        Body body = new Body().i32(stakes.size());
        for (Stake stake : stakes) {
            body.i32(stake.kind).i64(stake.stake).i32(stake.tableCount).i32(stake.pendingTables);
        }
        connection.send(Connection.LOBBY, 75, body);
    }

    /** Message 43: the friends' user ids, one group of type 0. */
    public void sendFriends(Connection connection) throws IOException {
        List<Integer> ids = new ArrayList<>(connection.account.friends);
        Body body = new Body().i32(1).i32(0).i64(0).i32(ids.size());
        for (int id : ids) {
            body.i32(id);
        }
        connection.send(Connection.LOBBY, 43, body);
    }

    /** Message 65: where each online friend plays. */
    public void sendOnlineFriends(Connection connection) throws IOException {
        List<Account> online = onlineFriends(connection.account);
        Body body = new Body().i32(online.size());
        for (Account friend : online) {
            where(body.i32(friend.id), friend);
        }
        connection.send(Connection.LOBBY, 65, body.i32(0));
    }

    /** Message 64 to each online friend of the account: where it plays now. */
    public void notifyFriends(Account account) throws IOException {
        for (Account friend : onlineFriends(account)) {
            Connection connection = findConnection(friend);
            if (connection != null) {
                connection.send(Connection.LOBBY, 64, where(new Body().i32(account.id), account));
            }
        }
    }

    /** Message 76: the bonus balloons. */
    public void sendBonuses(Connection connection) throws IOException {
        connection.send(Connection.LOBBY, 76, new Body().i32(1).str("bingo_baloon").i32(connection.account.bonuses));
    }

    /** Sets the maintenance times (seconds) and tells every client (71). */
    public void setMaintenance(boolean enabled, long start, long end) throws IOException {
        maintenance = enabled;
        maintenanceStart = start;
        maintenanceEnd = end;
        for (Connection connection : connections) {
            if (connection.account != null) {
                sendMaintenance(connection);
            }
        }
    }

    private void sendMaintenance(Connection connection) throws IOException {
        connection.send(Connection.LOBBY, 71, new Body().bool(maintenance).i64(maintenanceStart).i64(maintenanceEnd));
    }

    private Body where(Body body, Account account) {
        return body.i32(account.tableId).i32(account.roomId).str(account.tableTitle);
    }

    private List<Account> onlineFriends(Account account) {
        List<Account> online = new ArrayList<>();
        for (int id : account.friends) {
            Account friend = accounts.find(id);
            if (friend != null && findConnection(friend) != null) {
                online.add(friend);
            }
        }
        return online;
    }

    private void removeFriend(Connection connection, In body) throws IOException {
        int id = body.i32();
        if (connection.account.friends.remove(id)) {
            connection.send(Connection.LOBBY, 66, new Body().i32(id));
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        for (int i = 2; i < args.length; i++) {
            String[] account = args[i].split(":", 2);
            server.accounts.register(account[0], account[1], null);
        }
        System.out.println("game server " + server.getGameAddress());
        System.out.println("web API " + server.getApiBaseUrl());
        Thread.currentThread().join();
    }
}
