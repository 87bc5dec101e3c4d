package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google sign-in (play-services-auth is not on Maven Central and its service can't
 * run here), with only the members GoogleAuth calls. It signs in the account that the system
 * property "google.account" names (set by the launcher's -Dgoogle.account=... or by a test).
 */
public class GoogleSignIn {

	static final String ACCOUNT_PROPERTY = "google.account";
	static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

	private GoogleSignIn() {
	}

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient();
	}

	/**
	 * The sign-in screen's answer: the named account when it came with data and an account is
	 * named, else SIGN_IN_CANCELLED.
	 */
	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		String account = System.getProperty(ACCOUNT_PROPERTY);
		if (data == null || account == null || account.isEmpty()) {
			return Tasks.forException(new ApiException(new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
		}
		return Tasks.forResult(new GoogleSignInAccount(account));
	}
}
