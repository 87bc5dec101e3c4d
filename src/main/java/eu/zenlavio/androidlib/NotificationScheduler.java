package eu.zenlavio.androidlib;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.logging.Logger;

/**
 * Schedules the daily local notification: an alarm one day ahead, delivered to the receiver class
 * set at start-up. Each shown notification advances the period (the count of notifications since
 * the player came back, which cancel may reset). The time of the pending alarm, the period and
 * the nick are kept in preferences, so that the receiver's process and a reboot (restore) see them.
 */
public abstract class NotificationScheduler {

	private static final Logger logger = Logger.getLogger(NotificationScheduler.class.getSimpleName());

	private static final String PREFS_NAME = "notification_scheduler";
	private static final long PERIOD_MS = 24L * 60 * 60 * 1000;

	private static boolean enabled = false;
	private static Class receiverClass = null;

	public static void enable() {
		enabled = true;
	}

	public static void setReceiverClass(Class cls) {
		receiverClass = cls;
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Request code 0 and the receiver class identify the alarm, so cancel finds the intent that
	 * schedule set whatever its extras.
	 */
	private static PendingIntent createAlarmIntent(Context context, String userName) {
		Intent intent = new Intent(context, receiverClass);
		intent.putExtra("userName", userName);
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private static void setAlarm(Context context, long time, String userName) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, time, createAlarmIntent(context, userName));
		getPrefs(context).edit().putLong("time", time).apply();
		logger.info("notification scheduled at " + time);
	}

	public static boolean isActive() {
		return enabled;
	}

	public static void advancePeriod() {
		SharedPreferences prefs = getPrefs(AppContext.getContext());
		prefs.edit().putInt("period", prefs.getInt("period", 0) + 1).apply();
	}

	/**
	 * Sets the next alarm one period from now, carrying the session's nick, or the last one saved
	 * when no session has a name (as in the receiver's own process).
	 */
	public static void schedule(Context context) {
		if (!isActive()) {
			return;
		}
		SharedPreferences prefs = getPrefs(context);
		String userName = AppContext.getSettings() != null ? AppContext.getSettings().getName() : null;
		if (userName != null) {
			prefs.edit().putString("userName", userName).apply();
		} else {
			userName = prefs.getString("userName", null);
		}
		setAlarm(context, System.currentTimeMillis() + PERIOD_MS, userName);
	}

	/**
	 * Cancels the pending alarm; with resetPeriod the count of shown notifications starts again.
	 */
	public static void cancel(Context context, boolean resetPeriod) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(createAlarmIntent(context, null));
		SharedPreferences.Editor editor = getPrefs(context).edit().remove("time");
		if (resetPeriod) {
			editor.putInt("period", 0);
		}
		editor.apply();
	}

	/**
	 * After a reboot, sets again the alarm that was pending (a time already past fires at once).
	 */
	public static void restore(Context context) {
		SharedPreferences prefs = getPrefs(context);
		long time = prefs.getLong("time", 0);
		if (enabled && time > 0) {
			setAlarm(context, time, prefs.getString("userName", null));
		}
	}
}
