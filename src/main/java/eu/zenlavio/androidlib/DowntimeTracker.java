package eu.zenlavio.androidlib;

import android.text.format.DateFormat;

import app.listeners.DowntimeListener;

import com.google.gson.Gson;

import eu.zenlavio.bingohd.R;

import network.HttpClient;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

/**
 * The game server's maintenance time: from the web API's downtimes (JSON
 * {"start":seconds,"end":seconds,"enabled":bool}) and from the game server's message 71. While
 * maintenance runs, getMessage tells it instead of a broken connection.
 */
public class DowntimeTracker {
	private static final Logger logger = Logger.getLogger(DowntimeTracker.class.getSimpleName());
	private static DowntimeTracker instance = null;

	/**
	 * Start of the maintenance, in milliseconds.
	 */
	private long downStart = 0;
	/**
	 * End of the maintenance, in milliseconds.
	 */
	private long downEnd = 0;
	private boolean down = false;
	private DowntimeListener listener = null;

	private static class Downtimes {
		long start;
		long end;
		boolean enabled;
	}

	private DowntimeTracker() {
	}

	public static DowntimeTracker getInstance() {
		if (instance == null) {
			instance = new DowntimeTracker();
		}
		return instance;
	}

	public void setListener(DowntimeListener listener) {
		this.listener = listener;
	}

	public void setDownStart(long downStart) {
		this.downStart = downStart;
	}

	public void setDownEnd(long downEnd) {
		this.downEnd = downEnd;
	}

	public void setDown(boolean down) {
		this.down = down;
	}

	/**
	 * True while a maintenance is set and running now.
	 */
	public boolean isDown() {
		long now = System.currentTimeMillis();
		return down && downStart <= now && now < downEnd;
	}

	/**
	 * Loads the maintenance time. Unless silent, the listener is told how it went (on the main
	 * looper).
	 */
	public void requestDownTimes(final boolean silent) {
		try {
			HttpClient.getInstance().download(new URL(GameApiUrls.buildDowntimesUrl()), new HttpClient.DownloadCallback() {
				private Downtimes downtimes = null;

				@Override
				public void onFailure() {
					if (!silent && listener != null) {
						listener.onFailed();
					}
				}

				@Override
				public void onData(byte[] data) {
					downtimes = new Gson().fromJson(new String(data, StandardCharsets.UTF_8), Downtimes.class);
				}

				@Override
				public void onSuccess() {
					setDownStart(downtimes.start * 1000L);
					setDownEnd(downtimes.end * 1000L);
					setDown(downtimes.enabled);
					if (!silent && listener != null) {
						listener.onLoaded();
					}
				}
			});
		} catch (Exception e) {
			logger.severe(e.toString());
			if (!silent && listener != null) {
				listener.onFailed();
			}
		}
	}

	/**
	 * The maintenance with its start and end while it runs, else the broken connection.
	 */
	public String getMessage() {
		if (isDown()) {
			return AppContext.getFormattedString(R.string.DT_Server_maintenance,
					DateFormat.getTimeFormat(AppContext.getContext()).format(downStart),
					DateFormat.getTimeFormat(AppContext.getContext()).format(downEnd));
		}
		return AppContext.getString(R.string.LVC_Connection_is_broken_);
	}
}
