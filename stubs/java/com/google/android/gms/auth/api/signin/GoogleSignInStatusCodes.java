package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.CommonStatusCodes;

/**
 * Stand-in for Google sign-in's status codes (see GoogleSignIn), with only the code GoogleAuth
 * reads.
 */
public final class GoogleSignInStatusCodes extends CommonStatusCodes {

	/**
	 * The player closed the sign-in screen.
	 */
	public static final int SIGN_IN_CANCELLED = 12501;

	private GoogleSignInStatusCodes() {
	}
}
