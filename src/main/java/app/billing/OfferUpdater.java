package app.billing;

import android.os.Handler;
import android.os.Looper;

import app.social.ui.PlayerProfileFragment;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads the shop's offer list from the client-info URL of the web API. The answer is a JSON object
 * whose "offers" array holds the offers in display order.
 */
public class OfferUpdater {

    private static final Logger logger = Logger.getLogger(OfferUpdater.class.getSimpleName());

    public interface Callback {
        void onResult(boolean success, List offers);
    }

    private static class ClientInfo {
        List<Offer> offers;
    }

    private final String url;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public OfferUpdater(String url) {
        this.url = url;
    }

    /**
     * The callback runs on the main thread, with the offers read or, on failure, null.
     */
    public void fetch(final Callback callback) {
        Request request = new Request.Builder().url(url).build();
        new OkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.warning("offers: " + e);
                deliver(callback, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                List<Offer> result = null;
                try {
                    if (response.isSuccessful()) {
                        result = new Gson().fromJson(response.body().string(), ClientInfo.class).offers;
                    }
                } catch (Exception e) {
                    logger.warning("offers: " + e);
                } finally {
                    response.close();
                }
                deliver(callback, result);
            }
        });
    }

    private void deliver(final Callback callback, final List result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result != null, result);
            }
        });
    }

    /**
     * Takes the list that the caller accepted as the current offers: their highest bonus is the
     * shop's bonus, shown in the shop panel while it is above 0.
     */
    public void setOffers(List offers) {
        int bonus = 0;
        for (Object offer : offers) {
            bonus = Math.max(bonus, ((Offer) offer).getBonusPercent());
        }
        PlayerProfileFragment.setBonusPercent(bonus);
        PlayerProfileFragment.setBonusActive(bonus > 0);
    }
}
