package com.appsflyer;

import android.content.Context;

import java.util.logging.Logger;

/**
 * Stand-in for AppsFlyer's attribution SDK (its service can't be reached here), with only the
 * members the app calls: the shared instance and the push token given for uninstall tracking,
 * which it logs instead of sending.
 */
public class AppsFlyerLib {

	private static final Logger logger = Logger.getLogger(AppsFlyerLib.class.getSimpleName());
	private static final AppsFlyerLib instance = new AppsFlyerLib();

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public void updateServerUninstallToken(Context context, String token) {
		logger.info("uninstall token updated: " + token);
	}
}
