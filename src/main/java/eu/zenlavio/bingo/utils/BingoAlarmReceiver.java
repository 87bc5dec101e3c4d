/*
 * Builds the reminder notification by overriding three hooks of AlarmReceiver: the activity to
 * open, a fixed notification id, and the builder setup. configureNotification picks one of five
 * message strings at random and fills in the player's nick when it passes validation.
 */
package eu.zenlavio.bingo.utils;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import eu.zenlavio.androidlib.AlarmReceiver;
import eu.zenlavio.bingo.game.InitSplashScreen;
import eu.zenlavio.bingohd.R;

import java.util.Random;

public class BingoAlarmReceiver extends AlarmReceiver
{
	private final int notificationMessages[] = {
		R.string.IDS_NOTIFICATION_DAILY_BONUS_1,
		R.string.IDS_NOTIFICATION_DAILY_BONUS_2,
		R.string.IDS_NOTIFICATION_DAILY_BONUS_3,
		R.string.IDS_NOTIFICATION_DAILY_BONUS_4,
		R.string.IDS_NOTIFICATION_FREE_CHIPS
	};
	
	// Accepts only non-empty nicks of at most 12 characters
	private String validateNick(String nick)
	{
		if(nick == null || nick.length() == 0)
			return null;
		if(nick.length() > 12)
			return null;
		return nick;
	}
	
	private String getRandomMessage(Context context)
	{
		Random random = new Random();
		// The bound is the array length, 5, so each index from 0 to 4 is equally likely; a new
		// Random is made on every call.
		int nIndex = random.nextInt(notificationMessages.length);
		return context.getResources().getString(notificationMessages[nIndex]);
		
	}	
	@Override
	protected Class getActivityClass()
	{
		return InitSplashScreen.class;
	}

	@Override
	protected int getNotificationId()
	{
		return 92558;
	}

	@Override
	protected void configureNotification(Context context, NotificationCompat.Builder builder, String nickName)
	{
		// The chosen text is used as a format string whose first argument is the nick.
		String message = getRandomMessage(context);
		String nick = validateNick(nickName);
		// Example: nick "Ann" becomes " Ann", while a null, empty or 13-character nick becomes "",
		// so the message reads as if no name were given.
		if(nick != null)
			nick = " " + nick;
		else
			nick = "";
		message = String.format(message, nick);

		// Auto-cancel removes the notification once tapped, and BigTextStyle lets long text expand
		// past one line.
		builder.setSmallIcon(R.drawable.ic_launcher_foreground).setAutoCancel(true).setContentTitle(context.getResources().getString(R.string.app_name)).setContentText(message).setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setPriority(NotificationCompat.PRIORITY_DEFAULT);
	}

}
