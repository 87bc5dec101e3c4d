/*
 * Fetches banner configuration as JSON with OkHttp and keeps the decoded entries, each a map from
 * locale code to banner URL, in one lazily created shared instance. load enqueues the request; the
 * OkHttp callback reads the body, decodes it with Gson, stores the list and sets the volatile
 * loaded flag before calling the caller back. getBanner and getDefaultBanner scan the entries in
 * list order and answer null until that flag is set.
 */
package ganymede.achievements;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import eu.zenlavio.androidlib.GameApiUrls;
import eu.zenlavio.androidlib.RequestCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BannerConfig {
    private static BannerConfig instance = null;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Null until the first successful parse, then replaced whole on each later one.
     */
    private List banners;
    private volatile boolean loaded;

    /**
     * Gson fills bannerUrls from the JSON key of the same name; an object without that key leaves
     * the map null.
     */
    public class BannerEntry {
        @SerializedName("bannerUrls")
        public Map<String, String> bannerUrls;

        public BannerEntry() {
        }
    }

    public static BannerConfig getInstance() {
        if (instance == null) {
            instance = new BannerConfig();
        }
        return instance;
    }

    private void parseBanners(String jsonData) {
        // The body must be a JSON array of objects; malformed JSON makes Gson throw, and
        // onResponse turns any exception here into onFailure.
        BannerEntry[] bannerArray = new Gson().fromJson(jsonData, BannerEntry[].class);
        banners = new ArrayList(java.util.Arrays.asList(bannerArray));
    }

    public void load(final RequestCallback callback) {
        // Errors while building the URL or starting the request reach the caller as onFailure
        // instead of being thrown.
        try {
            String url = GameApiUrls.buildBingoPromotionsUrl();
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailure();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // Any response whose body decodes as an array counts as success, whatever
                        // its HTTP status.
                        String jsonData = response.body().string();
                        parseBanners(jsonData);
                        // Set once the banners are stored; a reader on another thread that sees it
                        // sees them too.
                        loaded = true;
                        callback.onSuccess();
                    } catch (Exception e) {
                        callback.onFailure();
                    }
                }
            });
        } catch (Exception e) {
            callback.onFailure();
        }
    }

    /**
     * Returns the "en" URL of the first entry that has one. Returns null before any banners were
     * read or when no entry has "en".
     */
    public String getDefaultBanner() {
        if (!loaded) {
            return null;
        }
        for (int i = 0; i < banners.size(); i++) {
            Map<String, String> urls = ((BannerEntry) banners.get(i)).bannerUrls;
            for (Map.Entry entry : urls.entrySet()) {
                if (entry.getKey().equals("en")) {
                    return (String) entry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * "pt" is looked up as "br". The first entry whose map holds the locale wins; if none does,
     * the first "en" URL is returned, or null. A null locale throws NullPointerException.
     */
    public String getBanner(String locale) {
        if (!loaded) {
            return null;
        }
        if (locale.equals("pt")) {
            locale = "br";
        }
        for (int i = 0; i < banners.size(); i++) {
            Map<String, String> urls = ((BannerEntry) banners.get(i)).bannerUrls;
            for (Map.Entry entry : urls.entrySet()) {
                if (entry.getKey().equals(locale)) {
                    return (String) entry.getValue();
                }
            }
        }
        return getDefaultBanner();
    }
}
