package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in's options (play-services-auth is not on Maven Central and its
 * service can't run here), with only the members GoogleAuth calls. The stand-in keeps the
 * values but does not need them.
 */
public class GoogleSignInOptions {

	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false);

	final String serverClientId;
	final boolean email;

	private GoogleSignInOptions(String serverClientId, boolean email) {
		this.serverClientId = serverClientId;
		this.email = email;
	}

	public static final class Builder {
		private String serverClientId;
		private boolean email;

		public Builder(GoogleSignInOptions options) {
			serverClientId = options.serverClientId;
			email = options.email;
		}

		public Builder requestIdToken(String serverClientId) {
			this.serverClientId = serverClientId;
			return this;
		}

		public Builder requestEmail() {
			email = true;
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(serverClientId, email);
		}
	}
}
