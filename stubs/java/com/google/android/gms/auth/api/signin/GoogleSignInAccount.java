package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for a signed-in Google account (see GoogleSignIn), with only the members GoogleAuth
 * calls. Its id token is "gsi:" and the account's e-mail, which the game server stand-in accepts
 * as a sign-in token.
 */
public class GoogleSignInAccount {

	private final String email;

	GoogleSignInAccount(String email) {
		this.email = email;
	}

	public String getIdToken() {
		return "gsi:" + email;
	}
}
