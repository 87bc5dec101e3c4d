package session;

import android.content.Context;

import app.session.GameSession;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.LoginPrefs;

/**
 * Ends the player's session on logout.
 */
public class SessionManager {

	private static SessionManager instance = null;

	private SessionManager() {
	}

	public static SessionManager getInstance() {
		if (instance == null) {
			instance = new SessionManager();
		}
		return instance;
	}

	/**
	 * The setting "rememberLogin" (shared preferences "login", false when not set): when true, the
	 * saved credentials survive a logout and log in by themselves at the next start.
	 */
	public boolean isRememberLogin() {
		return AppContext.getContext().getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("rememberLogin", false);
	}

	/**
	 * Closes the game server session and marks the player logged out, so that the login screen
	 * does not sign in with Google by itself.
	 */
	public void logout() {
		LoginPrefs.getInstance().markLoggedOut();
		GameSession.getInstance().clear();
	}
}
