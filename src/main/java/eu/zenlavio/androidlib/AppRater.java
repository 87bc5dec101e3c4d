package eu.zenlavio.androidlib;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class AppRater {
    public static boolean shouldShowRatingPrompt(Context context) {
        final SharedPreferences prefs =
                context.getSharedPreferences("AppRater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontShowAgain", false)) {
            return false;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // 0 means no date has been stored yet.
        long launchDate = prefs.getLong("lastLaunchDate", 0L);

        if (launchDate == 0L) {
            // No date recorded yet, so record the current timestamp and exit
            editor.putLong("lastLaunchDate", System.currentTimeMillis());
            editor.apply();
            return false;
        }

        // Only show the prompt if at least 10 days have passed since the recorded date
        if (System.currentTimeMillis() >= launchDate + (10 * 24 * 60 * 60 * 1000)) {
            // Showing the prompt restarts the 10-day wait.
            editor.putLong("lastLaunchDate", System.currentTimeMillis());
            editor.apply();
            return true;
        }

        return false;
    }
}
