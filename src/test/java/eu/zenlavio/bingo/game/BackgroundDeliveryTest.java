package eu.zenlavio.bingo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import app.dialogs.MessageDialog;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.GanymedeActivity;

import launcher.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Account;

@RunWith(RobolectricTestRunner.class)
public class BackgroundDeliveryTest {

    /** While the lobby is in the background the game server's messages wait; on return they arrive. */
    @Test
    public void deliveryWaitsWhileInBackground() throws Exception {
        Host host = new Host();
        try {
            Account anna = host.server.accounts.register("anna", "secret1", null);
            host.launch();
            assertTrue(host.login("anna", "secret1", false));
            host.home();
            anna.bonuses = 4;
            host.server.sendBonuses(host.server.findConnection(anna));
            host.run(1000);
            assertEquals(0, AppContext.getSettings().getBonuses());
            host.reopen();
            host.run(1000);
            assertEquals(4, AppContext.getSettings().getBonuses());
        } finally {
            host.close();
        }
    }

    /** A message that fails the test when it is dismissed more than twice: a stop that tries it again and again. */
    public static class Notice extends MessageDialog {
        private int dismissals;

        public Notice(Context context) {
            super(context, "Hello", "OK");
        }

        @Override
        public void dismiss() {
            assertTrue("dismissed again and again", ++dismissals <= 2);
            super.dismiss();
        }
    }

    /** The player leaves with a message open, on a device that saves the state before the stop: the lobby stops, and is back on return. */
    @Test
    public void leavingWithADialogOpen() throws Exception {
        Host host = new Host();
        try {
            host.server.accounts.register("anna", "secret1", null);
            host.launch();
            assertTrue(host.login("anna", "secret1", false));
            ((GanymedeActivity) host.top()).showDialog(new Notice(host.top()));
            host.run(300);
            InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(host.top(), new Bundle());
            host.home();
            host.reopen();
            host.run(500);
            assertTrue(host.top() instanceof VirtualLobby);
        } finally {
            host.close();
        }
    }
}
