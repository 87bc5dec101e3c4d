package eu.zenlavio.androidlib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved login: the credentials of the last password login, and whether the player has logged
 * out since the last login. Kept in the shared preferences "login".
 */
public class LoginPrefs {

	private static LoginPrefs instance = null;
	private final SharedPreferences prefs;

	private LoginPrefs(Context context) {
		prefs = context.getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		instance = new LoginPrefs(context);
	}

	/**
	 * Null until init has been called.
	 */
	public static LoginPrefs getInstance() {
		return instance;
	}

	/**
	 * Empty when none is saved.
	 */
	public String getLogin() {
		return prefs.getString("login", "");
	}

	/**
	 * Empty when none is saved.
	 */
	public String getPassword() {
		return prefs.getString("password", "");
	}

	/**
	 * A null value removes the saved one.
	 */
	public void saveCredentials(String login, String password) {
		prefs.edit().putString("login", login).putString("password", password).apply();
	}

	public void clearCredentials() {
		prefs.edit().remove("login").remove("password").apply();
	}

	public boolean isLoggedOut() {
		return prefs.getBoolean("loggedOut", false);
	}

	public void markLoggedIn() {
		prefs.edit().putBoolean("loggedOut", false).apply();
	}

	public void markLoggedOut() {
		prefs.edit().putBoolean("loggedOut", true).apply();
	}
}
