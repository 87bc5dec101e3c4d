package app.stats;

import com.google.gson.Gson;

import eu.zenlavio.androidlib.GameApiUrls;
import eu.zenlavio.androidlib.RequestCallback;

import network.HttpClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The players online and the jackpot, from the web API's stats
 * (JSON {"playersOnline":N,"jackpot":N}).
 */
public class StatsService {

	private static StatsService instance = null;
	private int playersOnline = 0;
	private long jackpot = 0;

	private static class Stats {
		int playersOnline;
		long jackpot;
	}

	private StatsService() {
	}

	public static StatsService getInstance() {
		if (instance == null) {
			instance = new StatsService();
		}
		return instance;
	}

	public int getPlayersOnline() {
		return playersOnline;
	}

	public long getJackpot() {
		return jackpot;
	}

	/**
	 * The values are kept until an answer replaces them; the callback is told on the main looper.
	 */
	public void fetchStats(final RequestCallback callback) throws MalformedURLException {
		HttpClient.getInstance().download(new URL(GameApiUrls.buildStatsUrl()), new HttpClient.DownloadCallback() {
			private Stats stats = null;

			@Override
			public void onFailure() {
				callback.onFailure();
			}

			@Override
			public void onData(byte[] data) {
				stats = new Gson().fromJson(new String(data, StandardCharsets.UTF_8), Stats.class);
			}

			@Override
			public void onSuccess() {
				playersOnline = stats.playersOnline;
				jackpot = stats.jackpot;
				callback.onSuccess();
			}
		});
	}
}
