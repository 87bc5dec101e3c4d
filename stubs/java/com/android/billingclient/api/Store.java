package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device's Play Store, which the billing client stand-in talks to: the catalog
 * of products that the host fills, and the purchases that a test's own call puts in it. It never
 * takes a payment.
 */
public final class Store {

    static final Map<String, SkuDetails> catalog = new LinkedHashMap<>();
    /** Purchases the store holds; only a test puts one here. */
    public static final List<Purchase> purchases = new ArrayList<>();
    /** False: the device has no store, and a connection is refused (BILLING_UNAVAILABLE). */
    public static boolean installed = true;
    /** False: the store's service can't be reached, and queries answer SERVICE_UNAVAILABLE. */
    public static boolean online = true;

    private Store() {
    }

    /** Empties the store, as on a new device. */
    public static void clear() {
        catalog.clear();
        purchases.clear();
        installed = true;
        online = true;
    }

    public static void add(String id, String price, long priceMicros, String currency, String title) {
        catalog.put(id, new SkuDetails(id, price, priceMicros, currency, title));
    }
}
