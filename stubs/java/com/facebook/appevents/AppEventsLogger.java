package com.facebook.appevents;

import android.app.Application;

import java.util.logging.Logger;

/**
 * Stand-in for Facebook's app events logger (its service can't be reached here), with only the
 * member the app calls: activateApp, which logs each activation instead of sending it.
 */
public class AppEventsLogger {

	private static final Logger logger = Logger.getLogger(AppEventsLogger.class.getSimpleName());

	public static void activateApp(Application application) {
		logger.info("app activated: " + application.getPackageName());
	}
}
