package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.logging.Logger;

/**
 * Stand-in for Firebase Analytics (its service can't be reached here), with only the members that
 * the app's Analytics class calls: it logs each event and user property instead of sending it.
 */
public class FirebaseAnalytics {

	private static final Logger logger = Logger.getLogger(FirebaseAnalytics.class.getSimpleName());
	private static FirebaseAnalytics instance;

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		logger.info("event " + name + " " + params);
	}

	public void setUserProperty(String name, String value) {
		logger.info("user property " + name + " = " + value);
	}
}
