package analytics;

import android.content.Context;
import android.os.Bundle;

import app.billing.Offer;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's one analytics entry point: static calls that turn into Firebase Analytics events (a
 * name plus a Bundle) and user properties. The game name, app version and app name may be set
 * before init; start sends them as user properties.
 */
public class Analytics {

	private static final Analytics tracker = new Analytics();

	private static FirebaseAnalytics firebaseAnalytics;
	private static String gameName;
	private static String appVersion;
	private static String appName;

	public static void init(Context context) {
		firebaseAnalytics = FirebaseAnalytics.getInstance(context);
	}

	public static void setGameName(String name) {
		gameName = name;
	}

	public static void setAppVersion(String version) {
		appVersion = version;
	}

	public static void setAppName(String name) {
		appName = name;
	}

	public static void start() {
		setProperty("game_name", gameName);
		setProperty("app_name", appName);
		setProperty("app_version", appVersion);
	}

	public static void setProperty(String name, String value) {
		firebaseAnalytics.setUserProperty(name, value);
	}

	public static void setLanguage(String language) {
		setProperty("language", language);
	}

	private static void send(String name, Bundle params) {
		firebaseAnalytics.logEvent(name, params);
	}

	public static void logEvent(String name) {
		send(name, new Bundle());
	}

	public static void logEvent(String name, String category, String[] labels) {
		logEvent(name, category, labels, new Long[0]);
	}

	/**
	 * Labels and values go in as "label", "label_1", ... and "value", "value_1", ...
	 */
	public static void logEvent(String name, String category, String[] labels, Long[] values) {
		Bundle params = new Bundle();
		params.putString("category", category);
		for (int i = 0; i < labels.length; i++) {
			params.putString(i == 0 ? "label" : "label_" + i, labels[i]);
		}
		for (int i = 0; i < values.length; i++) {
			params.putLong(i == 0 ? "value" : "value_" + i, values[i]);
		}
		send(name, params);
	}

	public static void logScreen(String screenName) {
		Bundle params = new Bundle();
		params.putString("screen_name", screenName);
		send("screen_view", params);
	}

	public static void logAchievement(int achievementId) {
		Bundle params = new Bundle();
		params.putLong("achievement_id", achievementId);
		send("unlock_achievement", params);
	}

	public static void trackAchievementClick(String name) {
		Bundle params = new Bundle();
		params.putString("item_name", name);
		send("achievement_click", params);
	}

	public static void trackPurchaseAck(String sku, boolean success, int responseCode) {
		Bundle params = new Bundle();
		params.putString("sku", sku);
		params.putBoolean("success", success);
		params.putLong("response_code", responseCode);
		send("purchase_ack", params);
	}

	/**
	 * The instance for the calls made on an object, such as trackSkuAvailable.
	 */
	public static Analytics getTracker() {
		return tracker;
	}

	public void trackSkuAvailable(Offer offer) {
		Bundle params = new Bundle();
		params.putString("sku", offer.getId());
		send("sku_available", params);
	}
}
