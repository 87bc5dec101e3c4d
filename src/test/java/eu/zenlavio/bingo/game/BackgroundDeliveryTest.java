package eu.zenlavio.bingo.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.zenlavio.androidlib.AppContext;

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
}
