/*
 * Drives the client against the StubServer through Host and checks what lobby frames change: a
 * delayed pong sets the ping icon, 24 replaces the token, an unknown type is dropped, 43 gathers
 * friend ids over groups, and a friend logging in shows as online. Each test makes its own Host
 * and registers an account before login, and tearDown closes the host.
 */
package app.bingo.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import java.util.Arrays;

import app.ui.game.AtTable;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.DrawableIds;
import eu.zenlavio.androidlib.ResourceIds;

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

    /**
     * Every test calls this after registering the account on host.server, since the login needs
     * that account to exist.
     */
    private void login() throws Exception {
        host.launch();
        assertTrue(host.login("anna", "secret1", false));
    }

    /** A pong 2.5 s after the lobby's ping: the profile's ping icon shows a fair connection. */
    @Test
    public void pongSetsLatencyOfPingIcon() throws Exception {
        host = new Host();
        anna = host.server.accounts.register("anna", "secret1", null);
        // The PING handler reads the counter the client sent and echoes it in lobby message 5
        // after sleeping 2.5 s. The client therefore sees about 2.5 s between ping and pong.
        host.server.onFrame(StubServer.PING, (connection, body) -> {
            int counter = body.i32();
            try {
                Thread.sleep(2500);
            } catch (InterruptedException e) {
                // On interrupt the handler returns without sending a pong.
                return;
            }
            connection.send(Connection.LOBBY, 5, new Body().i32(counter).i32(0));
        });
        login();
        // The 3 s run lets the login finish before the ping is sent by hand. The 3.5 s run covers
        // the 2.5 s delay of the pong.
        host.run(3000);
        LobbyHandler.getInstance().ping();
        host.run(3500);
        ImageView icon = host.top().findViewById(ResourceIds.ping_icon);
        assertEquals(DrawableIds.ping_fair, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** 24 replaces the session token; one without a token keeps it. */
    @Test
    public void tokenMessageReplacesToken() throws Exception {
        host = new Host();
        anna = host.server.accounts.register("anna", "secret1", null);
        login();
        Connection connection = host.server.findConnection(anna);
        // The body runs account id, name, token and two more ints, so the token is the third
        // field.
        connection.send(Connection.LOBBY, 24, new Body().i32(anna.id).str("anna").str("new token").i32(-1).i32(0));
        host.run(500);
        assertEquals("new token", AppContext.getSettings().getToken());
        connection.send(Connection.LOBBY, 24, new Body().i32(anna.id).str("anna").str(null).i32(-1).i32(0));
        host.run(500);
        assertEquals("new token", AppContext.getSettings().getToken());
    }

    /** A frame of a type the client does not know is dropped, and the next one still arrives. */
    @Test
    public void unknownTypeIsSkipped() throws Exception {
        host = new Host();
        anna = host.server.accounts.register("anna", "secret1", null);
        login();
        Connection connection = host.server.findConnection(anna);
        // Type 99 is followed by a bonuses frame, and that frame must still set the count to 3
        // after the unknown one is dropped.
        connection.send(Connection.LOBBY, 99, new Body().i32(1));
        anna.bonuses = 3;
        host.server.sendBonuses(connection);
        host.run(500);
        assertEquals(3, AppContext.getSettings().getBonuses());
    }

    /** The friends' ids (43) in two groups, of types 0 and 2: the session holds the ids of both. */
    @Test
    public void friendIdsOfEveryGroup() throws Exception {
        host = new Host();
        anna = host.server.accounts.register("anna", "secret1", null);
        login();
        host.server.findConnection(anna).send(Connection.LOBBY, 43,
                new Body().i32(2).i32(0).i64(0).i32(1).i32(7).i32(2).i64(0).i32(2).i32(8).i32(9));
        host.run(500);
        assertEquals(Arrays.asList(7, 8, 9), AppContext.getSettings().getFriendIds());
    }

    /** A friend coming online (64) is online in the session's friends. */
    @Test
    public void friendComingOnlineFillsSession() throws Exception {
        host = new Host();
        anna = host.server.accounts.register("anna", "secret1", null);
        Account carl = host.server.accounts.register("carl", "pw", null);
        anna.friends.add(carl.id);
        carl.friends.add(anna.id);
        login();
        assertFalse(AppContext.getSettings().isOnline(carl.id));
        // Logging the second account in is what puts it online, and the 1 s run lets that reach
        // the client.
        new AtTable.Other(host, "carl");
        host.run(1000);
        assertTrue(AppContext.getSettings().isOnline(carl.id));
    }
}
