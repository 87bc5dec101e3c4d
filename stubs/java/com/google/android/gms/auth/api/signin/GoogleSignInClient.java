package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google sign-in's client (see GoogleSignIn), with only the members GoogleAuth calls.
 */
public class GoogleSignInClient {

	GoogleSignInClient() {
	}

	/**
	 * Succeeds with the named account (GoogleSignIn.ACCOUNT_PROPERTY); without one it fails with
	 * SIGN_IN_REQUIRED, as for a device where nobody has signed in yet.
	 */
	public Task<GoogleSignInAccount> silentSignIn() {
		String account = System.getProperty(GoogleSignIn.ACCOUNT_PROPERTY);
		if (account == null || account.isEmpty()) {
			return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
		}
		return Tasks.forResult(new GoogleSignInAccount(account));
	}

	/**
	 * The intent of the sign-in screen, which the host answers: RESULT_OK with this intent (or any
	 * data) signs in the named account, no data means the player closed it.
	 */
	public Intent getSignInIntent() {
		return new Intent(GoogleSignIn.ACTION_SIGN_IN);
	}
}
