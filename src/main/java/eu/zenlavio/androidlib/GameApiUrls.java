package eu.zenlavio.androidlib;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Builds the web API's URLs. The base address is set at start from the string resource
 * api_base_url (AppBootstrap); setBaseUrl may change it. Every URL carries the server's time in
 * seconds as "t", from the offset that setTimeOffset keeps between the game server's clock and
 * the device's.
 */
public abstract class GameApiUrls {

	private static String baseUrl = null;
	private static long timeOffset = 0;

	/**
	 * The address ends in a slash, e.g. "http://127.0.0.1:8080/".
	 */
	public static void setBaseUrl(String url) {
		baseUrl = url;
	}

	/**
	 * serverTime is the game server's time in seconds.
	 */
	public static void setTimeOffset(long serverTime) {
		timeOffset = serverTime - System.currentTimeMillis() / 1000;
	}

	private static String build(String path, String query) {
		long serverTime = System.currentTimeMillis() / 1000 + timeOffset;
		return baseUrl + path + "?" + (query.isEmpty() ? "" : query + "&") + "t=" + serverTime;
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/** Players online and the jackpot (JSON). */
	public static String buildStatsUrl() {
		return build("stats", "");
	}

	/** The game server's maintenance time (JSON). */
	public static String buildDowntimesUrl() {
		return build("downtimes", "");
	}

	/** The rooms (JSON). */
	public static String buildRoomsUrl() {
		return build("rooms", "");
	}

	/** Creates an account (XML answer). */
	public static String buildNewAccountUrl(String login, String password, String confirm, String email) {
		return build("register", "login=" + encode(login) + "&password=" + encode(password)
				+ "&confirm=" + encode(confirm) + "&email=" + encode(email));
	}

	/** The client's offers (JSON). */
	public static String buildClientInfoUrl() {
		return build("clientinfo", "");
	}

	/** Several players' info (XML), ids joined by commas. */
	public static String buildPlayersInfoUrl(ArrayList<Integer> playerIds) {
		StringBuilder ids = new StringBuilder();
		for (Integer id : playerIds) {
			if (ids.length() > 0) {
				ids.append(',');
			}
			ids.append(id);
		}
		return build("players", "ids=" + ids);
	}

	/** One player's info (XML), the same answer as buildPlayersInfoUrl for one id. */
	public static String buildPlayerInfoUrl(int playerId) {
		return build("players", "ids=" + playerId);
	}

	/** The promotion banners (JSON). */
	public static String buildBingoPromotionsUrl() {
		return build("promotions", "");
	}

	/** Every achievement there is (XML). */
	public static String buildAchievementsInfoUrl() {
		return build("achievements", "");
	}

	/** The achievements one player has (XML). */
	public static String buildPlayerAchievementsUrl(int playerId) {
		return build("achievements/player", "id=" + playerId);
	}

	/** Checks a store purchase (POST, JSON answer). */
	public static String buildPurchaseVerifyUrl() {
		return build("purchases/verify", "");
	}

	/** Deletes the logged-in player's account (plain-text answer, "deleted" when done). */
	public static String buildDeleteAccountUrl() {
		return build("account/delete", "id=" + AppContext.getSettings().getUserId()
				+ "&token=" + encode(AppContext.getSettings().getToken()));
	}

	/** The bonus notice in each language (JSON object language -> text). */
	public static String buildTranslationsUrl() {
		return build("translations", "");
	}

	/** Takes a player's new avatar (POST). */
	public static String buildAvatarUploadUrl(int playerId) {
		return build("avatar", "id=" + playerId);
	}
}
