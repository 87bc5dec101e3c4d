/*
 * Drives the login screen against a Host's in-process server. setUp registers anna, and tearDown
 * clears the Google account property and closes the host. Helpers read text from the top activity
 * or the current dialog, open the login dialog, type credentials and answer the back dialog. Tests
 * change the server's flags, the device's network state or the server address, and advance the
 * main looper with idleFor to reach timeouts without waiting in real time.
 */
package eu.zenlavio.bingo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import eu.zenlavio.androidlib.LoginPrefs;
import eu.zenlavio.androidlib.ResourceIds;
import eu.zenlavio.bingohd.R;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import launcher.Host;

import app.session.GameSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        host.server.accounts.register("anna", "secret1", null);
    }

    @After
    public void tearDown() {
        // googleLogin sets this property for a silent Google sign-in; clearing it keeps later
        // tests in the same JVM from signing in that way.
        System.clearProperty("google.account");
        host.close();
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    /**
     * Fails with a NullPointerException when no dialog is open, which a test reports as an error.
     */
    private String dialogText(int id) {
        return ((TextView) host.dialog().findViewById(id)).getText().toString();
    }

    /** Launches the program and waits until the login screen is ready. */
    private void launchReady() {
        host.launch();
        // Up to 5 s for the login screen, then 1.5 s so that its start-up requests have answered
        // before the buttons are used.
        assertTrue(host.runUntil(LoginScreen.class, 5000));
        host.run(1500);
    }

    private void openLoginDialog() {
        // GDButton opens the name-and-password login dialog.
        host.top().findViewById(R.id.GDButton).performClick();
        host.run(300);
    }

    private void typeLogin(String login, String password) {
        openLoginDialog();
        ((EditText) host.dialog().findViewById(ResourceIds.loginName)).setText(login);
        ((EditText) host.dialog().findViewById(ResourceIds.loginPassword)).setText(password);
        // The fields are filled before the click so the dialog sends the typed values.
        host.dialog().findViewById(ResourceIds.loginButton).performClick();
    }

    private void pressBackAndAnswer(int button) {
        host.top().onBackPressed();
        // 300 ms lets the confirm dialog open; the 1000 ms after the click lets the chosen action
        // finish.
        host.run(300);
        host.dialog().findViewById(button).performClick();
        host.run(1000);
    }

    /** Job 2: buttons wait for rooms and downtimes (retried every 2 s), stats fade in and refresh every 10 s. */
    @Test
    public void loginScreenWaitsForServerThenShowsStats() {
        // With rooms down the screen gets no rooms answer, so both buttons stay disabled and the
        // waiting text shows.
        host.server.roomsDown = true;
        host.launch();
        assertTrue(host.runUntil(LoginScreen.class, 5000));
        host.run(3000);
        assertFalse(host.top().findViewById(R.id.GDButton).isEnabled());
        assertFalse(host.top().findViewById(R.id.GoogleButton).isEnabled());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.LVC_Waiting_for_server_response_), text(R.id.loadingInfo));
        host.server.roomsDown = false;
        // Three seconds cover the next retry, which now gets the rooms and enables the buttons.
        host.run(3000);
        assertTrue(host.top().findViewById(R.id.GDButton).isEnabled());
        assertEquals(View.INVISIBLE, host.top().findViewById(R.id.loadingInfo).getVisibility());
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.playersOnline).getVisibility());
        // Alpha 1 means the jackpot has fully faded in.
        assertEquals(1f, host.top().findViewById(R.id.currentJackpot).getAlpha(), 0.01f);
        assertEquals("$250,000", text(R.id.currentJackpot));
        host.server.jackpot = 1000;
        // Eleven seconds pass a 10 s refresh, which shows the new jackpot formatted as "$1,000".
        host.run(11000);
        assertEquals("$1,000", text(R.id.currentJackpot));
    }

    /** Job 2: with no network the screen says so. */
    @Test
    public void noNetworkShowsDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        host.server.roomsDown = true;
        host.launch();
        assertTrue(host.runUntil(LoginScreen.class, 5000));
        host.run(1000);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.PCAD_Your_device_is_not_connected_to_any_network), dialogText(ResourceIds.messageText));
    }

    /** Job 3: name and password log in, the lobby opens and the credentials are saved. */
    @Test
    public void loginWithNameAndPassword() throws Exception {
        host.launch();
        // Even with the remember flag false, the assertions expect the credentials to be saved
        // after a successful login.
        assertTrue(host.login("anna", "secret1", false));
        assertEquals("anna", LoginPrefs.getInstance().getLogin());
        assertEquals("secret1", LoginPrefs.getInstance().getPassword());
    }

    /** Job 3: a wrong password shows the server's reason; a server that stays silent for 25 s is unreachable. */
    @Test
    public void loginErrors() throws Exception {
        launchReady();
        typeLogin("anna", "wrong");
        host.run(2000);
        assertEquals("Wrong login or password", dialogText(ResourceIds.messageText));
        host.dialog().findViewById(ResourceIds.messageButton).performClick();
        host.run(500);
        // Port 0 takes a free port; the socket accepts the client but never answers, which creates
        // the silent server.
        try (ServerSocket server = new ServerSocket(0)) {
            GameSession.setServerAddress("127.0.0.1:" + server.getLocalPort());
            typeLogin("anna", "secret1");
            // accept blocks until the login connects, so the client is waiting for an answer when
            // the checks run.
            Socket silent = server.accept();
            host.run(500);
            assertFalse(host.top().findViewById(R.id.GDButton).isEnabled());
            // Moves the main looper's clock 25 s ahead, so the screen's timeout fires without
            // waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.LVC_Server_is_currently_unreachable_Please_try_again_later_), text(R.id.loadingInfo));
            // After the timeout the button is enabled again for another try.
            assertTrue(host.top().findViewById(R.id.GDButton).isEnabled());
            silent.close();
        }
    }

    /** Job 4: the register choice opens the registration form; a new account logs in by itself. */
    @Test
    public void registerLogsInWithNewAccount() {
        launchReady();
        openLoginDialog();
        // The register choice replaces the login dialog with the registration form read below.
        host.dialog().findViewById(ResourceIds.loginRegisterButton).performClick();
        host.run(300);
        Dialog form = host.dialog();
        ((EditText) form.findViewById(ResourceIds.registerLogin)).setText("bob");
        ((EditText) form.findViewById(ResourceIds.registerPassword)).setText("secret2");
        ((EditText) form.findViewById(ResourceIds.registerConfirm)).setText("secret2");
        ((EditText) form.findViewById(ResourceIds.registerMail)).setText("bob@example.org");
        form.findViewById(ResourceIds.registerSubmit).performClick();
        assertTrue(host.runUntil(VirtualLobby.class, 8000));
        // The server must now hold bob with that password.
        assertNotNull(host.server.accounts.check("bob", "secret2"));
    }

    /** Job 5: saved credentials log in at the next start; logout clears them and stays on the login screen. */
    @Test
    public void rememberedLoginAndLogout() throws Exception {
        host.launch();
        assertTrue(host.login("anna", "secret1", false));
        // A new Host with a new server stands in for a later start, so anna is registered again;
        // the saved credentials must carry over to it.
        host.close();
        host = new Host();
        host.server.accounts.register("anna", "secret1", null);
        host.launch();
        assertTrue(host.runUntil(VirtualLobby.class, 8000));
        // Closes the notice shown when the lobby opens, so Back reaches the lobby's exit dialog.
        host.closeNotice();
        pressBackAndAnswer(ResourceIds.confirmYesButton);
        assertTrue(host.runUntil(LoginScreen.class, 3000));
        host.run(3000);
        assertTrue(host.top() instanceof LoginScreen);
        // Without remember-login, logout clears the saved login to an empty string.
        assertEquals("", LoginPrefs.getInstance().getLogin());
    }

    /** Logout keeps the saved credentials when remember-login is set. */
    @Test
    public void logoutKeepsCredentialsWithRememberLogin() throws Exception {
        // commit writes the flag at once, so it is set before the app reads it at launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putBoolean("rememberLogin", true).commit();
        host.launch();
        assertTrue(host.login("anna", "secret1", false));
        pressBackAndAnswer(ResourceIds.confirmYesButton);
        assertTrue(host.runUntil(LoginScreen.class, 3000));
        assertEquals("anna", LoginPrefs.getInstance().getLogin());
    }

    /** Job 6: silent Google sign-in at start opens the lobby; after logout the Google button signs in through the sign-in screen, and the screen is ready again after the next logout. */
    @Test
    public void googleLogin() {
        // With this property set, the start-up Google sign-in picks anna without asking.
        System.setProperty("google.account", "anna");
        host.launch();
        assertTrue(host.runUntil(VirtualLobby.class, 8000));
        host.closeNotice();
        pressBackAndAnswer(ResourceIds.confirmYesButton);
        assertTrue(host.runUntil(LoginScreen.class, 3000));
        // Two seconds let the login screen finish loading before the Google button is pressed.
        host.run(2000);
        host.top().findViewById(R.id.GoogleButton).performClick();
        assertTrue(host.runUntil(VirtualLobby.class, 8000));
        host.closeNotice();
        pressBackAndAnswer(ResourceIds.confirmYesButton);
        assertTrue(host.runUntil(LoginScreen.class, 3000));
        host.run(2000);
        assertTrue(host.top().findViewById(R.id.GoogleButton).isEnabled());
    }

    /** Job 6: a cancelled Google sign-in (no account chosen) gives the buttons back at once and tells of no unreachable server later. */
    @Test
    public void cancelledGoogleSignIn() {
        launchReady();
        // Without the account property no account is chosen, so the sign-in is cancelled.
        host.top().findViewById(R.id.GoogleButton).performClick();
        host.run(500);
        assertTrue(host.top().findViewById(R.id.GoogleButton).isEnabled());
        assertTrue(host.top().findViewById(R.id.GDButton).isEnabled());
        // Twenty-five seconds pass the server timeout, and no unreachable message may appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals(View.INVISIBLE, host.top().findViewById(R.id.loadingInfo).getVisibility());
    }

    /** Job 7: back asks before leaving; No stays, Yes closes, and the program starts again afterwards. */
    @Test
    public void backAsksBeforeLeaving() {
        host.launch();
        assertTrue(host.runUntil(LoginScreen.class, 5000));
        Activity screen = host.top();
        host.top().onBackPressed();
        host.run(300);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.LV_Are_you_sure_you_want_to_exit), dialogText(ResourceIds.confirmText));
        // No closes the dialog and leaves the screen running.
        host.dialog().findViewById(ResourceIds.confirmNoButton).performClick();
        host.run(300);
        assertFalse(screen.isFinishing());
        pressBackAndAnswer(ResourceIds.confirmYesButton);
        // Yes destroys the screen, and a new launch must still reach the login screen.
        assertTrue(screen.isDestroyed());
        host.launch();
        assertTrue(host.runUntil(LoginScreen.class, 3000));
    }

    /** Job 8: the login dialog's info choice shows the info dialog. */
    @Test
    public void infoShowsInfoDialog() {
        launchReady();
        openLoginDialog();
        // The info choice in the login dialog opens a dialog that holds the login info text.
        host.dialog().findViewById(ResourceIds.loginInfoButton).performClick();
        host.run(300);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.LD_Login_info), dialogText(ResourceIds.infoText));
    }
}
