/*
 * Wraps the Play BillingClient as one shared instance that loads product details, verifies owned
 * and new purchases, and consumes the verified ones. start() stores the offers, builds the client
 * and queues connectTask, so start must come before other calls. Once setup succeeds, every queued
 * task runs: details are requested for the offer ids and attached to matching offers, then owned
 * in-app purchases are queried. Purchased items go to PurchaseVerifier, whose onVerified callback
 * consumes them. Results reach registered listeners, and failed consumes are retried up to three
 * times.
 */
package billing;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PurchasesUpdatedListener;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import app.billing.Offer;
import app.billing.PurchaseVerifier;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Play reports purchase flow results through onPurchasesUpdated, and the verifier reports its
 * verdict through onVerified.
 */
public enum BillingManager implements PurchasesUpdatedListener, PurchaseVerifier.VerificationListener {

    INSTANCE;

    /**
     * Starts as NOT_KNOWN_YET on start, becomes NOT_SUPPORTED on failed setup or disconnect, and
     * becomes SUPPORTED when any details reply arrives, whatever its response code.
     */
    public enum SupportState {
        BILLING_SUPPORT_NOT_KNOWN_YET,
        BILLING_NOT_SUPPORTED,
        BILLING_SUPPORTED
    }

    /**
     * onAcknowledgeFailure is also called for a purchase flow that fails to launch and for failed
     * purchase updates, not only for failed consumes.
     */
    public interface BillingListener {
        void onAcknowledgeSuccess(List<String> skus, BillingResult result);
        void onAcknowledgeFailure(List<String> skus, BillingResult result);

        void onConnected();
        void onDisconnected();

        void onSkuDetailsLoaded();
    }

    private BillingClient billingClient;
    private List<Offer> skus;
    private final Set<BillingListener> listeners;
    /**
     * Tasks waiting for a connection, run and cleared on setup success. Being a set, the same
     * Runnable object queued twice runs once, as with connectTask queued by start and by a
     * reconnect. Each onVerified call makes a new lambda, so every such task stays queued.
     */
    private final Set<Runnable> pendingTasks;

    /**
     * Blocks a second startConnection while one is outstanding; cleared by both setup callbacks.
     */
    private boolean connecting = false;
    private boolean connected = false;
    private Runnable purchasesTask;
    private Runnable skuDetailsTask;
    private Runnable connectTask;

    private SupportState supportState;
    /**
     * Counts consume retries since the last successful consume; success resets it to 0.
     */
    private int retryCount = 0;

    private PurchaseVerifier purchaseHandler;
    /**
     * The no-argument Handler binds to the looper of the thread that first touches INSTANCE, and
     * delayed retries run on that thread.
     */
    private final Handler handler = new Handler();

    BillingManager() {
        supportState = SupportState.BILLING_SUPPORT_NOT_KNOWN_YET;
        listeners = new HashSet<>();
        pendingTasks = new HashSet<>();
    }

    /**
     * Before start, purchasesTask is null; with no client, connect(null) neither queues nor
     * connects, so the call does nothing.
     */
    public void runPurchasesTask() {
        runWhenConnected(purchasesTask);
    }

    private void runWhenConnected(Runnable runnable) {
        // Uses the client's own isReady rather than the connected flag, so a dropped connection is
        // caught even before the disconnect callback clears the flag.
        boolean isConnected = billingClient != null && billingClient.isReady();
        if(isConnected) {
            runnable.run();
        }
        else {
            connect(runnable);
        }
    }

    /**
     * Linear search by id; returns null for a product id absent from the list given to start.
     */
    private Offer findSku(String sku) {
        for(Offer iap : skus) {
            if(iap.getId().equals(sku)) {
                return iap;
            }
        }
        return null;
    }

    private void handlePurchase(Purchase purchase) {
        // Only completed purchases are verified; pending and other states are dropped here and
        // come back through a later purchases query.
        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            purchaseHandler.verify(purchase);
        }
    }

    private void initTasks() {
        // connectTask runs through runWhenConnected, so if the client is not ready when it fires
        // it is queued again instead of querying a dead client.
        connectTask = this::runSkuDetailsTask;
        purchasesTask = this::queryPurchases;
        skuDetailsTask = this::querySkuDetails;
    }

    private void onPurchasesQueried(BillingResult dr, List<Purchase> purchases) {
        // 0 is BillingResponseCode.OK; any other code drops the whole list.
        if(dr.getResponseCode() == 0) {
            for(Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    private void queryPurchases() {
        if(connected) {
            billingClient.queryPurchasesAsync("inapp", (dr, purchases) ->
                    onPurchasesQueried(dr, purchases)
            );
        }
    }

    private void onSkuDetailsQueried(BillingResult dr, List<SkuDetails> skuDetails) {
        supportState = SupportState.BILLING_SUPPORTED;

        if(dr.getResponseCode() == 0 && skuDetails != null) {
            for(SkuDetails details : skuDetails) {
                Offer iap = findSku(details.getSku());
                if(iap != null) {
                    iap.setDetails(details);
                }
            }

            for (BillingListener billingListener : listeners) {
                billingListener.onSkuDetailsLoaded();
            }

            // Chaining the purchases query after details means owned purchases are re-verified
            // after every successful details load, including after reconnects.
            runPurchasesTask();
        }
    }

    /**
     * Same search as findSku; throws if called before start, since skus is still null.
     */
    public Offer getSku(String id) {
        for(Offer iap : skus) {
            if(iap.getId().equals(id)) {
                return iap;
            }
        }
        return null;
    }

    private List<String> getSkuIds() {
        List<String> result = new ArrayList<>();
        for(Offer iap : skus) {
            result.add(iap.getId());
        }
        return result;
    }

    private void querySkuDetails() {
        SkuDetailsParams.Builder params = SkuDetailsParams.
                newBuilder().
                setSkusList(getSkuIds()).
                setType("inapp");

        billingClient.querySkuDetailsAsync(params.build(), (dr, skuDetails) -> onSkuDetailsQueried(dr, skuDetails));
    }

    private void retryConnection() {
        // The delay was computed from the value before this increment.
        retryCount++;
        connect(purchasesTask);
    }

    private void onAcknowledgeResult(Purchase purchase, BillingResult billingResult, String purchaseToken) {
        if (billingResult.getResponseCode() == 0) {
            retryCount = 0;
            for (BillingListener l : listeners) {
                l.onAcknowledgeSuccess(purchase.getSkus(), billingResult);
            }
        }
        else {
            // Failures 1, 2 and 3 post retries after 0, 2000 and 4000 ms as retryCount goes 0, 1,
            // 2; at 3 no retry is posted, but listeners are still told. Each retry queues a fresh
            // purchases query, which re-verifies and re-consumes.
            if(retryCount < 3) {
                handler.postDelayed(() -> retryConnection(), (long)2000 * retryCount);
            }
            for (BillingListener l : listeners) {
                l.onAcknowledgeFailure(purchase.getSkus(), billingResult);
            }
        }
    }

    /**
     * Consumes, not just acknowledges, the purchase, so the item can be bought again; a failed
     * verification leaves it untouched.
     */
    private void acknowledgePurchase(boolean success, Purchase purchase) {
        if(success) {
            ConsumeParams acknowledgePurchaseParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            billingClient.consumeAsync(acknowledgePurchaseParams, (billingResult, purchaseToken) -> onAcknowledgeResult(purchase, billingResult, purchaseToken));
        }
    }

    private void runSkuDetailsTask() {
        runWhenConnected(skuDetailsTask);
    }

    private void connect(Runnable readyTask) {
        // The task is queued even when no connection can start, so it waits for a later connect.
        if(readyTask != null) {
            pendingTasks.add(readyTask);
        }

        if(!connecting) {
            // With no client (before start or after endConnection), nothing starts and queued
            // tasks stay.
            if(billingClient != null) {
                connecting = true;
                final BillingClientStateListener listener = new BillingClientStateListener() {
                    private void retryConnect() {
                        connect(connectTask);
                    }

                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        connecting = false;

                        if (billingResult.getResponseCode() == 0) {
                            connected = true;

                            // Tasks run before onConnected, so listeners see the state after the
                            // first details request has been sent.
                            for (Runnable task : pendingTasks) {
                                task.run();
                            }
                            pendingTasks.clear();

                            for (BillingListener billingListener : listeners) {
                                billingListener.onConnected();
                            }
                        } else {
                            // Queued tasks are kept and run after a later successful setup.
                            supportState = SupportState.BILLING_NOT_SUPPORTED;
                            for (BillingListener billingListener : listeners) {
                                billingListener.onDisconnected();
                            }
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        connecting = false;
                        connected = false;
                        supportState = SupportState.BILLING_NOT_SUPPORTED;

                        for (BillingListener billingListener : listeners) {
                            billingListener.onDisconnected();
                        }

                        // Reconnects after 10 seconds with connectTask, which reloads details and
                        // then purchases.
                        handler.postDelayed(() -> retryConnect(), 10000);
                    }
                };
                billingClient.startConnection(listener);
            }
        }
    }

    public void endConnection() {
        // A client that is not ready is kept, not ended or cleared.
        if(billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

	public List<Offer> getSkus() {
		return skus;
	}

	public void start(Context context, List<Offer> products) {
        supportState = SupportState.BILLING_SUPPORT_NOT_KNOWN_YET;
        purchaseHandler = new PurchaseVerifier(this);

        skus = products;

        // Pending purchases are enabled, yet handlePurchase passes on only PURCHASED ones.
        billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        initTasks();
        connect(connectTask);
    }

    public void launchPurchaseFlow(Activity activity, SkuDetails skuDetails) {
        // When the client is not ready, nothing happens and no listener is told.
        if (billingClient != null && billingClient.isReady()) {
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();

            BillingResult dr = billingClient.launchBillingFlow(activity, flowParams);
            // A failed launch is reported through onAcknowledgeFailure for the one product id.
            if(dr.getResponseCode() != 0) {
                for(BillingListener listener : listeners) {
                    listener.onAcknowledgeFailure(Collections.singletonList(skuDetails.getSku()), dr);
                }
            }
        }
    }

    public void addListener(BillingListener l) {
        listeners.add(l);
    }

    public SupportState getSupportState() {
        return supportState;
    }

    public void removeListener(BillingListener l) {
        listeners.remove(l);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for(Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (purchases != null) {
            for(BillingListener listener : listeners) {
                for(Purchase purchase : purchases) {
                    listener.onAcknowledgeFailure(purchase.getSkus(), billingResult);
                }
            }
        }
    }

    @Override
    public void onVerified(Purchase purchase, boolean success) {
        // The consume waits for a connection if the client is not ready.
        runWhenConnected(() -> acknowledgePurchase(success, purchase));
    }
}
