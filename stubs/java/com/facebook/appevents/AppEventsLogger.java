package com.facebook.appevents;

import android.app.Application;

import java.util.logging.Logger;

/**
 * Stand-in for Facebook's app events logger (its service can't be reached here), with only the
 * member the app calls: activateApp, which counts and logs each activation instead of sending it.
 */
public class AppEventsLogger {

	private static final Logger logger = Logger.getLogger(AppEventsLogger.class.getSimpleName());

	private static int activations = 0;

	public static void activateApp(Application application) {
		activations++;
		logger.info("app activated: " + application.getPackageName() + " (" + activations + ")");
	}
}
