/*
 * Receives alarm and boot broadcasts for a daily notification. A boot broadcast only restores the
 * schedule through NotificationScheduler.restore. Any other broadcast, once notification
 * permission is held, creates the "DAILY_BONUSES" channel, lets the subclass fill in the content
 * with the "userName" extra and posts it under the subclass's id. It then advances the scheduler
 * period and, if the scheduler is still active, schedules the next alarm.
 */
package eu.zenlavio.androidlib;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

public abstract class AlarmReceiver extends BroadcastReceiver {

    private boolean hasNotificationPermission(Context context) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33; below that this always
        // returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return ContextCompat.checkSelfPermission(
                    context,
                    android.Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    private void createNotificationChannel(Context context) {
        // Channels exist from API 26; creating one whose id already exists makes no second
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "DAILY_BONUSES",
                    context.getString(GameResources.channelNameResId),
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager nm = context.getSystemService(NotificationManager.class);
            nm.createNotificationChannel(channel);
        }
    }

    private PendingIntent createLaunchIntent(Context context) {
        Intent launchIntent = new Intent(context, getActivityClass());
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier launch intent from this
        // receiver, so only the newest one stays valid.
        return PendingIntent.getActivity(
                context,
                0,
                launchIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE
        );
    }

    private void showNotification(Context context, String userName) {
        // Without permission, nothing is posted, and the period is neither advanced nor
        // rescheduled, so the chain of alarms ends here.
        if (hasNotificationPermission(context)) {
            createNotificationChannel(context);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    context,
                    "DAILY_BONUSES"
            );

            configureNotification(context, builder, userName);
            builder.setContentIntent(createLaunchIntent(context));

            NotificationManagerCompat.from(context).notify(getNotificationId(), builder.build());

            // The period is advanced before scheduling, so the next alarm is set for the following
            // period, not the one just shown.
            NotificationScheduler.advancePeriod();

            if(NotificationScheduler.isActive()) {
                NotificationScheduler.schedule(context);
            }
        }
    }

    protected abstract int getNotificationId();
    protected abstract void configureNotification(Context context, NotificationCompat.Builder builder, String userName);
    protected abstract Class getActivityClass();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Alarms are lost on reboot, so the boot broadcast rebuilds them instead of showing a
        // notification.
        if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            NotificationScheduler.restore(context);
        }
        else {
            showNotification(context, intent.getStringExtra("userName"));
        }
    }
}
