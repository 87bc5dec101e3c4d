/*
 * Drives the app through two ways a game session ends and checks that each one returns to the
 * login screen with a message. First a logged-in session is cut from the server side. Then a fresh
 * login is aimed at a loopback port with no listener. NetLib's last connection mode shows which
 * case the native side saw, and loginScreenText reads the resulting dialog and dismisses it.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import eu.zenlavio.androidlib.ResourceIds;
import eu.zenlavio.bingo.game.LoginScreen;
import eu.zenlavio.bingo.utils.NetLib;

import java.net.InetAddress;
import java.net.ServerSocket;

import launcher.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Account;

@RunWith(RobolectricTestRunner.class)
public class SessionEndTest {

    private Host host;

    @After
    public void tearDown() {
        host.close();
    }

    /** The text of the dialog on the login screen, which it then dismisses. */
    private String loginScreenText() {
        // Waits up to 5 s of app time for the login screen, then runs a bit longer so its dialog
        // is up before the text is read.
        assertTrue(host.runUntil(LoginScreen.class, 5000));
        host.run(500);
        String text = ((TextView) host.dialog().findViewById(ResourceIds.messageText)).getText().toString();
        host.dialog().findViewById(ResourceIds.messageButton).performClick();
        host.run(300);
        return text;
    }

    /**
     * A broken socket (mode 14) and a refused connect (mode 13), which the native library reports
     * through onNetMsgError (10001), bring the login screen back with its text.
     */
    @Test
    public void endedSessionReturnsToLoginScreenWithText() throws Exception {
        host = new Host();
        Account anna = host.server.accounts.register("anna", "secret1", null);
        host.launch();
        assertTrue(host.login("anna", "secret1", false));
        host.server.findConnection(anna).close();
        // The mode changes only after the server has closed the socket, so it is polled for up to
        // 100 × 20 ms = 2 s of real time before it is asserted.
        for (int i = 0; i < 100 && NetLib.getLastConnectionMode() != 14; i++) {
            Thread.sleep(20);
        }
        assertEquals(14, NetLib.getLastConnectionMode());
        assertEquals("Connection to the game server closed", loginScreenText());

        // Binding port 0 and closing the socket at once gives a loopback port that was free a
        // moment ago and now has no listener, so the login below is refused.
        ServerSocket nobody = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        nobody.close();
        GameSession.setServerAddress(nobody.getInetAddress().getHostAddress() + ":" + nobody.getLocalPort());
        GameSession.getInstance().login("anna", "secret1");
        assertEquals(13, NetLib.getLastConnectionMode());
        assertTrue(loginScreenText().startsWith("Cannot connect to the game server"));
    }
}
