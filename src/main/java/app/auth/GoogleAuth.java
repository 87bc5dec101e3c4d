package app.auth;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.callbacks.AuthCallback;
import app.session.GameSession;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.bingohd.R;

import java.util.logging.Logger;

/**
 * Google sign-in: finds the player's Google account, silently or through Google's sign-in screen,
 * and hands its token to the game server (GameSession.loginSid). The callback is told how it
 * went; the login messages then come from the game server as for a password login.
 */
public class GoogleAuth {
	private static final Logger logger = Logger.getLogger(GoogleAuth.class.getSimpleName());
	private static final String FRAGMENT_TAG = "googleSignIn";
	private static final int REQUEST_SIGN_IN = 9001;
	private static GoogleAuth instance = null;

	private AuthCallback callback = null;
	/**
	 * While true, the sign-in screen is not opened.
	 */
	private boolean silent = true;

	/**
	 * Told whether the silent sign-in found an account.
	 */
	public interface Listener {
		void onResult(boolean success);
	}

	private GoogleAuth() {
	}

	public static GoogleAuth getInstance() {
		if (instance == null) {
			instance = new GoogleAuth();
		}
		return instance;
	}

	public void setCallback(AuthCallback callback) {
		this.callback = callback;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	private static GoogleSignInClient getClient(Activity activity) {
		GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(activity.getString(R.string.google_server_client_id))
				.requestEmail()
				.build();
		return GoogleSignIn.getClient(activity, options);
	}

	/**
	 * Signs in without showing anything, with the account used before. On success the token goes
	 * to the game server.
	 */
	public void authenticate(Activity activity, final Listener listener) {
		getClient(activity).silentSignIn().addOnCompleteListener(activity, new OnCompleteListener<GoogleSignInAccount>() {
			@Override
			public void onComplete(Task<GoogleSignInAccount> task) {
				listener.onResult(task.isSuccessful());
				if (task.isSuccessful()) {
					connect(task.getResult());
				}
			}
		});
	}

	/**
	 * Opens Google's sign-in screen from the activity, unless silent: a helper fragment starts it
	 * and takes its answer.
	 */
	public void attachActivity(FragmentActivity activity) {
		FragmentManager manager = activity.getSupportFragmentManager();
		if (manager.findFragmentByTag(FRAGMENT_TAG) == null) {
			manager.beginTransaction().add(new SignInFragment(), FRAGMENT_TAG).commitAllowingStateLoss();
		}
	}

	private void onSignInResult(Intent data) {
		try {
			connect(GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class));
		} catch (ApiException e) {
			logger.info("sign-in failed: " + e.getStatusCode());
			if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
				callback.onCancelled();
			} else {
				callback.onError(AppContext.getFormattedString(R.string.GA_Google_sign_in_failed, e.getStatusCode()));
			}
		}
	}

	/**
	 * The sign-in is over: onLoggedIn(null) when the token went to the game server, else with the
	 * unreachable server's text.
	 */
	private void connect(GoogleSignInAccount account) {
		GameSession.getInstance().loginSid(account.getIdToken(), -1);
		if (GameSession.getInstance().isActive()) {
			callback.onDone();
			callback.onLoggedIn(null);
		} else {
			callback.onLoggedIn(AppContext.getString(R.string.LVC_Server_is_currently_unreachable_Please_try_again_later_));
		}
	}

	/**
	 * Starts the sign-in screen once, when it starts and GoogleAuth is not silent, and leaves the
	 * activity with the screen's answer.
	 */
	public static class SignInFragment extends Fragment {
		private boolean started = false;

		@Override
		public void onStart() {
			super.onStart();
			if (!started && !getInstance().silent) {
				started = true;
				startActivityForResult(getClient(requireActivity()).getSignInIntent(), REQUEST_SIGN_IN);
			}
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == REQUEST_SIGN_IN) {
				requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
				getInstance().onSignInResult(data);
			}
		}
	}
}
