package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import eu.zenlavio.androidlib.ResourceIds;
import eu.zenlavio.bingo.game.LoginScreen;
import eu.zenlavio.bingohd.R;

import launcher.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistrationDialogTest {
    private static final int[] ERRORS = { ResourceIds.registerLoginError, ResourceIds.registerPasswordError,
            ResourceIds.registerConfirmError, ResourceIds.registerMailError };

    private static void submit(Host host, Dialog form, String login, String password, String confirm, String mail) {
        ((EditText) form.findViewById(ResourceIds.registerLogin)).setText(login);
        ((EditText) form.findViewById(ResourceIds.registerPassword)).setText(password);
        ((EditText) form.findViewById(ResourceIds.registerConfirm)).setText(confirm);
        ((EditText) form.findViewById(ResourceIds.registerMail)).setText(mail);
        form.findViewById(ResourceIds.registerSubmit).performClick();
        host.run(1000);
    }

    private static void assertOnlyError(Dialog form, int error) {
        for (int id : ERRORS) {
            assertEquals(id == error ? View.VISIBLE : View.GONE, form.findViewById(id).getVisibility());
        }
    }

    /** The form's checks show only the first failing one; a taken login is told with the account-exists text. */
    @Test
    public void checksAndTakenLogin() throws Exception {
        Host host = new Host();
        try {
            host.server.accounts.register("anna", "secret1", null);
            host.launch();
            assertTrue(host.runUntil(LoginScreen.class, 5000));
            host.run(1500);
            host.top().findViewById(R.id.GDButton).performClick();
            host.run(300);
            host.dialog().findViewById(ResourceIds.loginRegisterButton).performClick();
            host.run(300);
            Dialog form = host.dialog();
            submit(host, form, " ", "", "", "");
            assertOnlyError(form, ResourceIds.registerLoginError);
            submit(host, form, "anna", " abc12 ", "abc12", "");
            assertOnlyError(form, ResourceIds.registerPasswordError);
            submit(host, form, "anna", "secret1", "secret2", "");
            assertOnlyError(form, ResourceIds.registerConfirmError);
            submit(host, form, "anna", "secret1", "secret1", " ");
            assertOnlyError(form, ResourceIds.registerMailError);
            submit(host, form, "anna", "secret1", "secret1", "anna@example.org");
            assertOnlyError(form, 0);
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.RD_Account_exists),
                    ((TextView) host.dialog().findViewById(ResourceIds.messageText)).getText().toString());
        } finally {
            host.close();
        }
    }
}
