package app.bingo.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.DowntimeTracker;
import eu.zenlavio.androidlib.DrawableIds;
import eu.zenlavio.androidlib.ResourceIds;
import eu.zenlavio.androidlib.UserSession;
import eu.zenlavio.bingo.game.LoginScreen;
import eu.zenlavio.bingo.utils.NetLib;

import java.net.InetAddress;
import java.net.Socket;
import java.util.List;

import launcher.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Account;
import stubserver.Body;
import stubserver.Connection;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LobbyMessagesTest {

    private Host host;
    private Account anna;

    @After
    public void tearDown() {
        host.close();
    }

    private void login() throws Exception {
        host.launch();
        assertTrue(host.login("anna", "secret1", false));
    }

    /** Another player's client logged in to the stand-in. */
    private void online(Account account) throws Exception {
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(host.server.getGameAddress().split(":")[1]));
        byte[] body = new Body().i32(1).str("other").str("").i64(0).str(account.login).str("1").str(account.password).bytes();
        socket.getOutputStream().write(new Body().u8(0).i16(Connection.LOGIN).i32(body.length).bytes());
        socket.getOutputStream().write(body);
        while (host.server.findConnection(account) == null) {
            Thread.sleep(10);
        }
    }

    /** A pong 2.5 s after the lobby's ping: the profile's ping icon shows a fair connection. */
    @Test
    public void pongSetsLatencyOfPingIcon() throws Exception {
        host = new Host();
        anna = host.server.accounts.register("anna", "secret1", null);
        host.server.onFrame(StubServer.PING, (connection, body) -> {
            int counter = body.i32();
            try {
                Thread.sleep(2500);
            } catch (InterruptedException e) {
                return;
            }
            connection.send(Connection.LOBBY, 5, new Body().i32(counter).i32(0));
        });
        login();
        host.run(3000);
        LobbyHandler.getInstance().ping();
        host.run(3500);
        ImageView icon = host.top().findViewById(ResourceIds.ping_icon);
        assertEquals(DrawableIds.ping_fair, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** A maintenance running now (71) sets DowntimeTracker and ends the session with its times. */
    @Test
    public void maintenanceSetsDowntimeTracker() throws Exception {
        host = new Host();
        anna = host.server.accounts.register("anna", "secret1", null);
        login();
        long now = System.currentTimeMillis() / 1000;
        host.server.setMaintenance(true, now - 60, now + 3600);
        assertTrue(host.runUntil(LoginScreen.class, 5000));
        host.run(500);
        assertTrue(DowntimeTracker.getInstance().isDown());
        assertEquals(DowntimeTracker.getInstance().getMessage(),
                ((TextView) host.dialog().findViewById(ResourceIds.messageText)).getText().toString());
    }

    /** 24 replaces the session token; one without a token keeps it. */
    @Test
    public void tokenMessageReplacesToken() throws Exception {
        host = new Host();
        anna = host.server.accounts.register("anna", "secret1", null);
        login();
        Connection connection = host.server.findConnection(anna);
        connection.send(Connection.LOBBY, 24, new Body().i32(anna.id).str("anna").str("new token").i32(-1).i32(0));
        host.run(500);
        assertEquals("new token", AppContext.getSettings().getToken());
        connection.send(Connection.LOBBY, 24, new Body().i32(anna.id).str("anna").str(null).i32(-1).i32(0));
        host.run(500);
        assertEquals("new token", AppContext.getSettings().getToken());
    }

    /**
     * The friends (43) and where the online ones play (65) at login, a friend coming online (64)
     * and a friend removed (66) fill the session's friends.
     */
    @Test
    public void friendMessagesFillSession() throws Exception {
        host = new Host();
        anna = host.server.accounts.register("anna", "secret1", null);
        Account bob = host.server.accounts.register("bob", "secret2", null);
        Account carl = host.server.accounts.register("carl", "secret3", null);
        anna.friends.add(bob.id);
        carl.friends.add(anna.id);
        bob.tableTitle = "Table 7";
        online(bob);
        login();
        UserSession session = AppContext.getSettings();
        assertEquals(List.of(bob.id), session.getFriendIds());
        assertEquals("Table 7", session.getGame(bob.id).getLabel());

        NetLib.addToFriends(carl.id);
        online(carl);
        host.run(500);
        assertEquals(List.of(bob.id, carl.id), session.getFriendIds());
        assertTrue(session.isOnline(carl.id));

        NetLib.removeFromFriends(bob.id);
        host.run(500);
        assertEquals(List.of(carl.id), session.getFriendIds());
        assertFalse(session.isOnline(bob.id));
    }
}
