/*
 * Drives the daily bonus notification end to end. The first test logs in through the host, answers
 * the permission request, leaves the app to schedule an alarm, fires it and checks the posted
 * notification, then returns to cancel the alarm. The others call the scheduler and alarm receiver
 * directly to check boot restore, the no-permission path and the nick length rule. Each step that
 * posts or reschedules is followed by idling the main looper, so the work has run before it is
 * checked.
 */
package eu.zenlavio.androidlib;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import eu.zenlavio.bingo.game.InitSplashScreen;
import eu.zenlavio.bingo.utils.BingoAlarmReceiver;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationSchedulerTest {

    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** Delivers a broadcast to the manifest's receiver as the system would. */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Text of the notification body; a notification without EXTRA_TEXT would throw here.
     */
    private String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void dailyNotificationWhileThePlayerIsAway() throws Exception {
        Host host = new Host();
        // finally closes the host even when an assertion fails.
        try {
            host.server.accounts.register("anna", "secret1", null);
            host.launch();
            assertTrue(host.login("anna", "secret1", false));
            // The lobby asks for the permission; the player allows it and the answer is logged.
            ShadowActivity.PermissionsRequest request = shadowOf(host.top()).getLastRequestedPermission();
            assertEquals(1001, request.requestCode);
            assertEquals(POST_NOTIFICATIONS, request.requestedPermissions[0]);
            List<String> events = new ArrayList<>();
            // Captures the analytics events logged under this logger name; the handler is added
            // before the permission answer, so that answer is the first event recorded.
            Logger analytics = Logger.getLogger("FirebaseAnalytics");
            analytics.setLevel(Level.ALL);
            analytics.addHandler(new Handler() {
                public void publish(LogRecord record) { events.add(record.getMessage()); }
                public void flush() {}
                public void close() {}
            });
            // Granted before the callback, so a check of the permission inside the callback finds
            // it given.
            shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
            host.top().onRequestPermissionsResult(1001, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
            assertTrue(events.toString(), events.get(0).matches("event request_permission .*category=notification.*")
                    && events.get(0).contains("label=allowed"));

            // Taken before leaving, so the alarm must be at least one full day after this moment.
            long left = System.currentTimeMillis();
            host.home();
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            assertTrue(alarm.triggerAtTime >= left + DAY);

            alarms.fireAlarm(alarm);
            shadowOf(Looper.getMainLooper()).idle();
            // The notification is posted under id 92558.
            Notification notification = notifications.getNotification(92558);
            assertEquals("DAILY_BONUSES", notification.getChannelId());
            assertTrue(text(notification), text(notification).contains(" anna"));
            assertEquals(InitSplashScreen.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
            // Firing the alarm schedules the next one.
            assertNotNull("the next one", alarms.peekNextScheduledAlarm());

            host.reopen();
            // Coming back to the app clears the pending alarm.
            assertNull(alarms.peekNextScheduledAlarm());
        } finally {
            host.close();
        }
    }

    @Test
    public void withoutPermissionNothingIsPostedAndBootRestoresThePendingAlarm() {
        NotificationScheduler.schedule(app);
        long time = alarms.peekNextScheduledAlarm().triggerAtTime;
        // Clearing all alarms stands for a restart, after which only the boot broadcast can bring
        // the alarm back.
        ShadowAlarmManager.reset();
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The restored alarm keeps the time first scheduled.
        assertEquals(time, alarms.peekNextScheduledAlarm().triggerAtTime);

        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // Without the permission nothing is posted, and no next alarm is set.
        assertTrue(notifications.getAllNotifications().isEmpty());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void aNickOfMoreThanTwelveCharactersIsLeftOut() {
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        broadcast(new Intent(app, BingoAlarmReceiver.class).putExtra("userName", "Twelve_chars"));
        // Twelve characters is the longest nick still shown.
        assertTrue(text(notifications.getNotification(92558)).contains(" Twelve_chars"));
        broadcast(new Intent(app, BingoAlarmReceiver.class).putExtra("userName", "Thirteen_char"));
        String text = text(notifications.getNotification(92558));
        // The thirteen-character nick is gone, and no space is left in front of a comma, "!" or
        // ".", which a dropped name could leave.
        assertFalse(text, text.contains("Thirteen") || text.contains(" ,") || text.contains(" !") || text.contains(" ."));
    }
}
