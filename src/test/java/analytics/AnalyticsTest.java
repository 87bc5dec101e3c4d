/*
 * Launches the app through Host and checks, from the log records of the loggers named
 * FirebaseAnalytics and AppEventsLogger, that reaching the login screen logs a screen_view event
 * for login_screen and an app activation for the package. Handlers go on both loggers before
 * launch, so every record from startup is collected.
 */
package analytics;

import static org.junit.Assert.assertTrue;

import eu.zenlavio.bingo.game.LoginScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import launcher.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /** The stand-ins' loggers, held here so that they live until the stand-ins take them. */
    private final Logger[] standIns = { Logger.getLogger("FirebaseAnalytics"), Logger.getLogger("AppEventsLogger") };
    /**
     * Each entry is the logger name, a colon and the record's raw message with no parameters
     * filled in. The assertions match these strings exactly or by prefix.
     */
    private final List<String> sent = new ArrayList<>();

    @Test
    public void theLoginScreenIsLoggedAndTheAppActivated() throws Exception {
        for (Logger logger : standIns) {
            // Level.ALL lets records of every level reach the handler, instead of only those the
            // inherited level passes.
            logger.setLevel(Level.ALL);
            logger.addHandler(new Handler() {
                public void publish(LogRecord record) { sent.add(record.getLoggerName() + ": " + record.getMessage()); }
                public void flush() {}
                public void close() {}
            });
        }
        Host host = new Host();
        try {
            host.launch();
            assertTrue(host.runUntil(LoginScreen.class, 10000));
            assertTrue(sent.toString(), sent.contains("FirebaseAnalytics: event screen_view Bundle[{screen_name=login_screen}]"));
            assertTrue(sent.toString(), sent.stream().anyMatch(line -> line.startsWith("AppEventsLogger: app activated: eu.zenlavio.bingohd")));
        } finally {
            host.close();
        }
    }
}
