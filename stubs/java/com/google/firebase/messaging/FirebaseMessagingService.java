package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.logging.Logger;

/**
 * Stand-in for Firebase Cloud Messaging's service (the push service can't run here), with only
 * what the app's BingoFirebaseMessagingService uses: the service itself and onNewToken, which
 * receives each new push token.
 */
public class FirebaseMessagingService extends Service {

	private static final Logger logger = Logger.getLogger(FirebaseMessagingService.class.getSimpleName());

	public void onNewToken(String token) {
		logger.info("new push token: " + token);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
