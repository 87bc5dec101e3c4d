/*
 * Opens the registration form from the login screen against the StubServer and checks its field
 * checks, the answer for a taken login, the flow for an account awaiting e-mail confirmation, and
 * a failed request. setUp reaches the form through the login screen's button and the login
 * dialog's register choice. Each submit fills all four fields, clicks submit and runs the host 1 s
 * so that the answer arrives before the assertions.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import eu.zenlavio.androidlib.ResourceIds;
import eu.zenlavio.bingo.game.LoginScreen;
import eu.zenlavio.bingo.game.VirtualLobby;
import eu.zenlavio.bingohd.R;

import launcher.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistrationDialogTest {
    /**
     * These are the error views that assertOnlyError walks, one for each field of the form.
     */
    private static final int[] ERRORS = { ResourceIds.registerLoginError, ResourceIds.registerPasswordError,
            ResourceIds.registerConfirmError, ResourceIds.registerMailError };
    private Host host;
    private Dialog form;

    /** Opens the registration form through the login dialog's register choice. */
    @Before
    public void setUp() throws Exception {
        host = new Host();
        // This pre-registered account makes the login tried in checksAndTakenLogin a taken one.
        host.server.accounts.register("anna", "secret1", null);
        host.launch();
        assertTrue(host.runUntil(LoginScreen.class, 5000));
        host.run(1500);
        host.top().findViewById(R.id.GDButton).performClick();
        host.run(300);
        host.dialog().findViewById(ResourceIds.loginRegisterButton).performClick();
        host.run(300);
        form = host.dialog();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private void submit(String login, String password, String confirm, String mail) {
        ((EditText) form.findViewById(ResourceIds.registerLogin)).setText(login);
        ((EditText) form.findViewById(ResourceIds.registerPassword)).setText(password);
        ((EditText) form.findViewById(ResourceIds.registerConfirm)).setText(confirm);
        ((EditText) form.findViewById(ResourceIds.registerMail)).setText(mail);
        form.findViewById(ResourceIds.registerSubmit).performClick();
        host.run(1000);
    }

    /**
     * Passing 0 matches no error id, so every error view must then be GONE.
     */
    private void assertOnlyError(int error) {
        for (int id : ERRORS) {
            assertEquals(id == error ? View.VISIBLE : View.GONE, form.findViewById(id).getVisibility());
        }
    }

    private String status() {
        return ((TextView) form.findViewById(ResourceIds.registerStatus)).getText().toString();
    }

    private String message() {
        return ((TextView) host.dialog().findViewById(ResourceIds.messageText)).getText().toString();
    }

    /** The form's checks show only the first failing one; a taken login is told with the account-exists text. */
    @Test
    public void checksAndTakenLogin() {
        // Each submit mends the field that failed before, so the next check is the one shown. The
        // password " abc12 " fails, and although its confirmation differs too, only the password
        // error shows.
        submit(" ", "", "", "");
        assertOnlyError(ResourceIds.registerLoginError);
        submit("anna", " abc12 ", "abc12", "");
        assertOnlyError(ResourceIds.registerPasswordError);
        submit("anna", "secret1", "secret2", "");
        assertOnlyError(ResourceIds.registerConfirmError);
        submit("anna", "secret1", "secret1", " ");
        assertOnlyError(ResourceIds.registerMailError);
        // With every field passing, no error view shows, and the server's answer for the existing
        // login arrives as a message dialog.
        submit("anna", "secret1", "secret1", "anna@example.org");
        assertOnlyError(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.RD_Account_exists), message());
    }

    /** An account pending its e-mail confirmation is told so, its status says registered, and it logs in after 4 s instead of 1 s. */
    @Test
    public void pendingAccountLogsInLater() {
        // This makes the stub server answer that the new account awaits its e-mail confirmation.
        host.server.confirmEmail = true;
        submit("bob", "secret2", "secret2", "bob@example.org");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.RD_Confirm_email), message());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.RD_Registered), status());
        // After 1.5 s the app is still on the login screen, past the 1 s login of a normal
        // account. runUntil then allows up to 6 s for the 4 s delayed login to reach the lobby.
        host.run(1500);
        assertTrue(host.top() instanceof LoginScreen);
        assertTrue(host.runUntil(VirtualLobby.class, 6000));
    }

    /** A request that fails (the web API does not answer) says registration failed and lets the player submit again. */
    @Test
    public void failedRequestCanBeRetried() {
        // With the server stopped, the request gets no answer.
        host.server.stop();
        submit("bob", "secret2", "secret2", "bob@example.org");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.RD_Registration_failed), status());
        assertTrue(form.findViewById(ResourceIds.registerSubmit).isEnabled());
    }
}
