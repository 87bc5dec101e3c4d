package data;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import eu.zenlavio.androidlib.GameApiUrls;
import eu.zenlavio.androidlib.RequestCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Singleton holding the bonus notice in every language it is offered in, fetched from the web API
 * as a JSON object that maps a language code to its text, e.g. {"en":"...","de":"..."}. The
 * callback runs on the HTTP client's thread.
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
		Request request = new Request.Builder().url(GameApiUrls.buildTranslationsUrl()).build();
		new OkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				callback.onFailure();
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					String json = response.body().string();
					translations = new Gson().fromJson(json, new TypeToken<Map<String, String>>() {}.getType());
					callback.onSuccess();
				} catch (Exception e) {
					callback.onFailure();
				}
			}
		});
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
