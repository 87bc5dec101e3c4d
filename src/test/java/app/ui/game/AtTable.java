package app.ui.game;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import eu.zenlavio.bingo.game.BingoRoom;
import eu.zenlavio.bingohd.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import launcher.Host;

import stubserver.Account;
import stubserver.Body;
import stubserver.Table;
import stubserver.Tables;

/**
 * Test helper for the game room: logs a player in through the app and takes a 75-ball seat from
 * the lobby; another player is a plain socket client of the stand-in game server.
 */
public class AtTable {

    /** Logs anna in through the app and plays 75-ball from the lobby; her table. */
    static Table enter(Host host) throws IOException {
        host.server.accounts.register("anna", "secret1", null);
        return enter(host, R.id.playBingo75Button);
    }

    /** Logs anna (registered) in through the app and plays the game of the lobby's play button; her table. */
    public static Table enter(Host host, int playButton) throws IOException {
        host.launch();
        assertTrue(host.login("anna", "secret1", false));
        host.run(500);
        host.top().findViewById(playButton).performClick();
        host.run(300);
        Dialog request = host.dialog();
        if (request != null) {
            request.findViewById(R.id.playRequestPlay).performClick();
        }
        assertTrue(host.runUntil(BingoRoom.class, 20000));
        host.run(1000);
        return Tables.of(host.server).tableOf(host.server.accounts.find("anna"));
    }

    /** Puts the coupon's first numbers first in the table's deck. */
    public static void stack(Table table, int[] coupon, int count) {
        synchronized (table) {
            for (int i = count - 1; i >= 0; i--) {
                table.deck.remove(Integer.valueOf(coupon[i]));
                table.deck.add(0, coupon[i]);
            }
        }
    }

    /** Another player: logs in on its own connection and drops what the server sends. */
    public static class Other {
        final Account account;
        private final DataOutputStream out;

        /** Registers the login with password pw unless it is registered already. */
        public Other(Host host, String login) throws IOException {
            host.server.accounts.register(login, "pw", null);
            account = host.server.accounts.find(login);
            String[] address = host.server.getGameAddress().split(":");
            Socket socket = new Socket(address[0], Integer.parseInt(address[1]));
            out = new DataOutputStream(socket.getOutputStream());
            send(0, 101, new Body().i32(1).str("device").str("en").i64(0).str(login).str("1").str("pw"));
            Thread reader = new Thread(() -> {
                try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                    while (true) {
                        in.readUnsignedByte();
                        in.readUnsignedShort();
                        in.readFully(new byte[in.readInt()]);
                    }
                } catch (IOException e) {
                    // closed with the server
                }
            });
            reader.setDaemon(true);
            reader.start();
        }

        void send(int channel, int type, Body body) throws IOException {
            byte[] bytes = body.bytes();
            out.write(new Body().u8(channel).i16(type).i32(bytes.length).bytes());
            out.write(bytes);
            out.flush();
        }

        /** Quick start at the table's price and game type: a seat at that table. */
        Other sit(Table table) throws IOException {
            send(0, 113, new Body().i32((int) table.price).i32(table.kind == 0 ? 1 : 2));
            return this;
        }
    }
}
