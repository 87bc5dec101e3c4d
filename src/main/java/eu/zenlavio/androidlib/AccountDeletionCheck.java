package eu.zenlavio.androidlib;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

import network.HttpClient;

/**
 * Asks the web API to delete the logged-in player's account and reports whether the account is
 * now deleted. The answer is the plain text "deleted" or anything else for an account that stays
 * active; a failed request also counts as active. The listener is called on the main looper.
 */
public abstract class AccountDeletionCheck {
	private static final Logger logger = Logger.getLogger(AccountDeletionCheck.class.getSimpleName());

	public interface AccountCheckListener {
		void onAccountActive();

		void onAccountDeleted();
	}

	public static void checkAccountDeleted(final AccountCheckListener listener) {
		try {
			HttpClient.getInstance().download(new URL(GameApiUrls.buildDeleteAccountUrl()), new HttpClient.DownloadCallback() {
				private String answer = "";

				@Override
				public void onFailure() {
					listener.onAccountActive();
				}

				@Override
				public void onData(byte[] data) {
					answer = new String(data, StandardCharsets.UTF_8).trim();
				}

				@Override
				public void onSuccess() {
					if (answer.equals("deleted")) {
						listener.onAccountDeleted();
					} else {
						listener.onAccountActive();
					}
				}
			});
		} catch (Exception e) {
			logger.severe(e.toString());
			listener.onAccountActive();
		}
	}
}
