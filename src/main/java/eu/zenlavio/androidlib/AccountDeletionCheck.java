package eu.zenlavio.androidlib;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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
		final Handler handler = new Handler(Looper.getMainLooper());
		try {
			Request request = new Request.Builder().url(GameApiUrls.buildDeleteAccountUrl()).build();
			new OkHttpClient().newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					logger.warning("account deletion failed: " + e);
					report(handler, listener, false);
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					String answer = response.isSuccessful() ? response.body().string().trim() : "";
					response.close();
					report(handler, listener, answer.equals("deleted"));
				}
			});
		} catch (Exception e) {
			logger.severe(e.toString());
			report(handler, listener, false);
		}
	}

	private static void report(Handler handler, final AccountCheckListener listener, final boolean deleted) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (deleted) {
					listener.onAccountDeleted();
				} else {
					listener.onAccountActive();
				}
			}
		});
	}
}
