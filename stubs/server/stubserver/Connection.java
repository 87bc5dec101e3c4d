package stubserver;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Stand-in game server: one client connection. Frames are channel (1 byte), type (2 bytes),
 * length (4 bytes) and body, as the top of src/main/c/gdbingo.c says. The first frame must be a
 * login (101 with a password, 102 with a sign-in token); a wrong one is refused with 15.
 */
public class Connection implements Runnable {

    public static final int LOBBY = 0;
    public static final int TABLE = 1;
    public static final int STATE = 2;

    public static final int LOGIN = 101;
    public static final int LOGIN_SID = 102;

    private final StubServer server;
    private final Socket socket;
    private final OutputStream out;

    /** Null until logged in. */
    public volatile Account account;

    /** What the client's getters answer (channel 2); sendState() sends them. */
    public int tableId = -1;
    public int gameId = -1;
    public int ourPosition = -1;
    public boolean watchers;
    public int penaltySeconds;
    public boolean correctReport;

    Connection(StubServer server, Socket socket) throws IOException {
        this.server = server;
        this.socket = socket;
        this.out = socket.getOutputStream();
    }

    @Override
    public void run() {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
            while (true) {
                int channel = in.readUnsignedByte();
                int type = in.readUnsignedShort();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                if (account == null) {
                    login(type, new In(body));
                } else {
                    server.handle(this, type, new In(body));
                }
                if (socket.isClosed()) {
                    break;
                }
            }
        } catch (EOFException e) {
            // the client closed the connection
        } catch (IOException e) {
            if (!socket.isClosed()) {
                e.printStackTrace();
            }
        } finally {
            close();
            server.closed(this);
        }
    }

    private void login(int type, In body) throws IOException {
        if (type != LOGIN && type != LOGIN_SID) {
            refuse("Please log in first");
            return;
        }
        // versionCode, deviceId, countryHelper and timeZone, then the login and the version
        body.i32();
        body.str();
        body.str();
        body.i64();
        String login = body.str();
        body.str();
        Account found;
        if (type == LOGIN) {
            found = server.accounts.check(login, body.str());
        } else {
            found = server.accounts.checkSignIn(body.str());
        }
        if (found == null) {
            refuse("Wrong login or password");
            return;
        }
        server.loggedIn(this, found);
    }

    public synchronized void send(int channel, int type, Body body) throws IOException {
        byte[] bytes = body != null ? body.bytes() : new byte[0];
        byte[] header = new Body().u8(channel).i16(type).i32(bytes.length).bytes();
        out.write(header);
        out.write(bytes);
        out.flush();
    }

    public void sendState() throws IOException {
        send(STATE, 1, new Body().i32(tableId).i32(gameId).i32(ourPosition).bool(watchers)
                .i32(penaltySeconds).bool(correctReport).i64(System.currentTimeMillis() / 1000));
    }

    /**
     * Refuses the login (15) with the reason, then closes.
     */
    public void refuse(String reason) throws IOException {
        send(LOBBY, 15, new Body().str(reason));
        close();
    }

    /**
     * Ends the session (14) with the text, then closes.
     */
    public void kick(String text) throws IOException {
        send(tableId >= 0 ? TABLE : LOBBY, 14, new Body().str(text));
        close();
    }

    /**
     * A server dialog (19); code bit 0x80 makes the client leave the table or the lobby with the text.
     */
    public void dialog(int channel, int code, String text) throws IOException {
        send(channel, 19, new Body().i32(code).str(text).i32(0));
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
