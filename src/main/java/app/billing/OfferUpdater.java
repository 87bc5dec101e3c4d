package app.billing;

import app.social.ui.PlayerProfileFragment;

import com.google.gson.Gson;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.logging.Logger;

import network.HttpClient;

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

    public OfferUpdater(String url) {
        this.url = url;
    }

    /**
     * The callback runs on the main thread, with the offers read or, on failure, null.
     */
    public void fetch(final Callback callback) {
        try {
            HttpClient.getInstance().download(new URL(url), new HttpClient.DownloadCallback() {
                private List<Offer> offers = null;

                @Override
                public void onFailure() {
                    callback.onResult(false, null);
                }

                @Override
                public void onData(byte[] data) {
                    offers = new Gson().fromJson(new String(data, StandardCharsets.UTF_8), ClientInfo.class).offers;
                }

                @Override
                public void onSuccess() {
                    callback.onResult(offers != null, offers);
                }
            });
        } catch (MalformedURLException e) {
            logger.warning("offers: " + e);
            callback.onResult(false, null);
        }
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
