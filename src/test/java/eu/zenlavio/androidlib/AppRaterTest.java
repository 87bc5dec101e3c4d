/*
 * Checks AppRater's prompt timing by writing the stored launch date and opt-out flag straight into
 * its preferences.
 */
package eu.zenlavio.androidlib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    /** The first chance only starts the clock; then at most one prompt each 10 days; never after "never". */
    @Test
    public void promptAtMostEveryTenDays() {
        Context context = RuntimeEnvironment.getApplication();
        // The same preference file AppRater reads, so edits here set its state.
        SharedPreferences prefs = context.getSharedPreferences("AppRater", Context.MODE_PRIVATE);
        long day = 24 * 60 * 60 * 1000L;
        // The first call only records a start date.
        assertFalse(AppRater.shouldShowRatingPrompt(context));
        prefs.edit().putLong("lastLaunchDate", System.currentTimeMillis() - 9 * day).apply();
        // Nine days since the stored date is still too soon.
        assertFalse(AppRater.shouldShowRatingPrompt(context));
        prefs.edit().putLong("lastLaunchDate", System.currentTimeMillis() - 10 * day).apply();
        assertTrue(AppRater.shouldShowRatingPrompt(context));
        // Called again right away, it is false: a shown prompt restarts the ten days.
        assertFalse(AppRater.shouldShowRatingPrompt(context));
        // With dontShowAgain set, even eleven days is refused.
        prefs.edit().putLong("lastLaunchDate", System.currentTimeMillis() - 11 * day).putBoolean("dontShowAgain", true).apply();
        assertFalse(AppRater.shouldShowRatingPrompt(context));
    }
}
