package network;

import android.os.Handler;
import android.os.Looper;

import eu.zenlavio.androidlib.AppContext;

import java.io.IOException;
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads from the web API off the UI thread and tells the callback on the main looper.
 */
public class HttpClient {
	private static final Logger logger = Logger.getLogger(HttpClient.class.getSimpleName());
	private static HttpClient instance = null;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final OkHttpClient client;

	/**
	 * Told on the main looper: onData with the whole answer, then onSuccess; or onFailure alone
	 * when there is no answer or it is not HTTP 200.
	 */
	public interface DownloadCallback {
		void onFailure();

		void onData(byte[] data);

		void onSuccess();
	}

	private HttpClient() {
		// Connecting and reading each wait at most AppContext's timeout.
		client = new OkHttpClient.Builder()
				.connectTimeout(AppContext.getTimeout(), TimeUnit.MILLISECONDS)
				.readTimeout(AppContext.getTimeout(), TimeUnit.MILLISECONDS)
				.build();
	}

	public static HttpClient getInstance() {
		if (instance == null) {
			instance = new HttpClient();
		}
		return instance;
	}

	public void download(URL url, final DownloadCallback callback) {
		client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				logger.warning("download failed: " + e);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onFailure();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final int code = response.code();
				final byte[] data = response.body().bytes();
				response.close();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (code != 200) {
							callback.onFailure();
							return;
						}
						callback.onData(data);
						callback.onSuccess();
					}
				});
			}
		});
	}
}
