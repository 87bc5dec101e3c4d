/*
 * Checks, under Robolectric, how LoggingConfig routes java.util.logging to logcat. A
 * non-debuggable app's NotificationScheduler logs nothing, a debuggable one logs at INFO after
 * initLogging, and each logging level maps to a fixed logcat priority. ShadowLog holds the logcat
 * entries that the assertions read.
 */
package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.NotificationScheduler;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggingConfigTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Clears the app's cached debuggable check, which a new process would not hold. */
    private static void newProcess() throws Exception {
        // Resets the static debugChecked flag by reflection so that AppContext checks the
        // debuggable flag again instead of keeping an earlier answer.
        Field checked = AppContext.class.getDeclaredField("debugChecked");
        checked.setAccessible(true);
        checked.setBoolean(null, false);
    }

    @Test
    public void aDebuggableBuildLogsThroughLogcat() throws Exception {
        NotificationScheduler.schedule(app);
        assertTrue("a release build logs nothing", ShadowLog.getLogsForTag("NotificationScheduler").isEmpty());

        // Sets FLAG_DEBUGGABLE on the package info Robolectric reports, so the next check finds a
        // debuggable app.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        newProcess();
        try {
            LoggingConfig.initLogging();
            NotificationScheduler.schedule(app);
            ShadowLog.LogItem item = ShadowLog.getLogsForTag("NotificationScheduler").get(0);
            assertEquals(Log.INFO, item.type);
            assertTrue(item.msg, item.msg.startsWith("notification scheduled at "));
        } finally {
            // Resetting again in finally keeps the debuggable answer from carrying into later
            // tests that run in the same process.
            newProcess();
        }
    }

    @Test
    public void eachLevelGoesToItsLogcatPriority() {
        LoggingConfig.configure(Level.ALL, true, false);
        Logger logger = Logger.getLogger("Levels");
        logger.severe("s");
        logger.warning("w");
        logger.finer("r");
        logger.finest("t");
        logger.config("c");
        logger.fine("f");
        // The expected priorities follow the call order: SEVERE to ERROR, WARNING to WARN, FINER
        // and FINEST to VERBOSE, CONFIG to DEBUG and FINE to INFO.
        assertEquals(Arrays.asList(Log.ERROR, Log.WARN, Log.VERBOSE, Log.VERBOSE, Log.DEBUG, Log.INFO),
                ShadowLog.getLogsForTag("Levels").stream().map(item -> item.type).collect(Collectors.toList()));
    }
}
