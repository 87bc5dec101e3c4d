package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the billing library's client (the device's Play Store can't be had here): it talks
 * to {@link Store} and answers on the main thread, as the library does. Nothing is ever paid: a
 * purchase flow ends as cancelled by the user.
 */
public class BillingClient {

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = Store.installed;
            stateListener.onBillingSetupFinished(new BillingResult(ready ? 0 : 3));
        });
    }

    public void endConnection() {
        ready = false;
    }

    /** Answers with the asked products that the catalog holds, in the asked order. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        main.post(() -> {
            List<SkuDetails> found = new ArrayList<>();
            for (String sku : params.skus) {
                if (Store.catalog.containsKey(sku)) {
                    found.add(Store.catalog.get(sku));
                }
            }
            responseListener.onSkuDetailsResponse(answer(), Store.online ? found : null);
        });
    }

    public void queryPurchasesAsync(String type, PurchasesResponseListener responseListener) {
        main.post(() -> responseListener.onQueryPurchasesResponse(answer(), new ArrayList<>(Store.purchases)));
    }

    /** The player leaves the store's purchase screen without paying. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (Store.online) {
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(1), null));
        }
        return answer();
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        main.post(() -> {
            boolean owned = Store.purchases.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
            responseListener.onConsumeResponse(new BillingResult(owned ? 0 : 8), params.purchaseToken);
        });
    }

    private BillingResult answer() {
        return new BillingResult(Store.online ? 0 : 2);
    }
}
