package data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import eu.zenlavio.androidlib.GameApiUrls;
import eu.zenlavio.androidlib.RequestCallback;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import network.HttpClient;

/**
 * Singleton holding the bonus notice in every language it is offered in, fetched from the web API
 * as a JSON object that maps a language code to its text, e.g. {"en":"...","de":"..."}. The
 * callback runs on the main looper.
 */
public class TranslationManager {
	private static TranslationManager instance = null;
	private Map<String, String> translations = null;

	private TranslationManager() {
	}

	public static TranslationManager getInstance() {
		if (instance == null) {
			instance = new TranslationManager();
		}
		return instance;
	}

	/**
	 * Each successful parse replaces all texts.
	 */
	public void load(final RequestCallback callback) {
		try {
			HttpClient.getInstance().download(new URL(GameApiUrls.buildTranslationsUrl()), new HttpClient.DownloadCallback() {
				@Override
				public void onFailure() {
					callback.onFailure();
				}

				@Override
				public void onData(byte[] data) {
					translations = new Gson().fromJson(new String(data, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {}.getType());
				}

				@Override
				public void onSuccess() {
					callback.onSuccess();
				}
			});
		} catch (MalformedURLException e) {
			callback.onFailure();
		}
	}

	/**
	 * Returns null before a successful load or for a language without a text.
	 */
	public String getTranslation(String language) {
		if (translations == null) {
			return null;
		}
		return translations.get(language);
	}
}
