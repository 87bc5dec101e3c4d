package eu.zenlavio.androidlib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the option holders: keeps their values in the application's SharedPreferences, so they
 * survive restarts. The subclass keeps its single instance in the shared static field.
 */
public abstract class SettingsStore {
	private static final String PREFERENCES_NAME = "settings";

	protected static SettingsStore instance = null;

	/**
	 * The next getInstance of the subclass creates a fresh instance.
	 */
	public static void clearInstance() {
		instance = null;
	}

	/**
	 * Needs the context to be set.
	 */
	private SharedPreferences getPreferences() {
		return AppContext.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	protected boolean getBoolean(String key, boolean defaultValue) {
		return getPreferences().getBoolean(key, defaultValue);
	}

	protected void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).apply();
	}
}
