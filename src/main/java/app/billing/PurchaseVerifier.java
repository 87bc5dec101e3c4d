/*
 * Verifies a store purchase with the web API before it is consumed and reports the answer to a
 * listener. verify posts a form built from the settings' user id and the purchase's skus, order
 * id, token, original JSON and signature. OkHttp sends it asynchronously, and both its failure and
 * response paths end in deliver, which hands the listener the result through a Handler on the main
 * looper.
 */
package app.billing;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;

import eu.zenlavio.androidlib.AppContext;
import eu.zenlavio.androidlib.GameApiUrls;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the web API whether a store purchase is genuine before it is consumed. Only an answer of
 * {"verified":true} counts; a failed request or any other answer is reported as not verified.
 */
public class PurchaseVerifier {

    private static final Logger logger = Logger.getLogger(PurchaseVerifier.class.getSimpleName());

    public interface VerificationListener {
        void onVerified(Purchase purchase, boolean success);
    }

    /**
     * A body without a verified field leaves it at its default, false.
     */
    private static class Answer {
        boolean verified;
    }

    private final VerificationListener listener;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PurchaseVerifier(VerificationListener listener) {
        this.listener = listener;
    }

    /**
     * The listener hears the result on the main thread.
     */
    public void verify(final Purchase purchase) {
        // A purchase of several skus sends them as one field joined with commas, so skus x and y
        // go as "x,y".
        FormBody body = new FormBody.Builder()
                .add("userId", String.valueOf(AppContext.getSettings().getId()))
                .add("sku", TextUtils.join(",", purchase.getSkus()))
                .add("orderId", purchase.getOrderId())
                .add("purchaseToken", purchase.getPurchaseToken())
                .add("data", purchase.getOriginalJson())
                .add("signature", purchase.getSignature())
                .build();
        Request request = new Request.Builder().url(GameApiUrls.buildPurchaseVerifyUrl()).post(body).build();
        // enqueue returns at once and OkHttp calls back on its own threads, which is why the
        // result goes through deliver.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.warning("verify: " + e);
                deliver(purchase, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean verified = false;
                try {
                    if (response.isSuccessful()) {
                        // A status outside 2xx leaves false without reading the body. A body that
                        // cannot be parsed, or one that is JSON null so that fromJson returns
                        // null, throws into the catch and also leaves false.
                        verified = new Gson().fromJson(response.body().string(), Answer.class).verified;
                    }
                } catch (Exception e) {
                    logger.warning("verify: " + e);
                } finally {
                    // Closed on every path, releasing the response's body and connection.
                    response.close();
                }
                deliver(purchase, verified);
            }
        });
    }

    private void deliver(final Purchase purchase, final boolean verified) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVerified(purchase, verified);
            }
        });
    }
}
