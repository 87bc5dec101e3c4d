/*
 * Checks that a token passed to the messaging service's onNewToken reaches the attribution
 * library, by capturing what that library logs and expecting exactly one matching message.
 */
package eu.zenlavio.androidlib.firebase;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BingoFirebaseMessagingServiceTest {

    /** The attribution stand-in's logger, held here so that it lives until the stand-in takes it. */
    private final Logger attribution = Logger.getLogger("AppsFlyerLib");

    @Test
    public void aNewPushTokenGoesToAttribution() {
        List<String> sent = new ArrayList<>();
        // Level.ALL lets records of every level through to the handler, so the message is caught
        // whatever level it is logged at.
        attribution.setLevel(Level.ALL);
        attribution.addHandler(new Handler() {
            public void publish(LogRecord record) { sent.add(record.getMessage()); }
            public void flush() {}
            public void close() {}
        });
        // create() runs the service's onCreate before the token arrives, as the system would.
        Robolectric.buildService(BingoFirebaseMessagingService.class).create().get().onNewToken("token-1");
        // The list's toString wraps its messages in brackets, so this expects exactly one record;
        // any other logged message fails the test.
        assertEquals("[uninstall token updated: token-1]", sent.toString());
    }
}
