package com.android.billingclient.api;

/** Stand-in for the billing library's product details: one product of the store's catalog. */
public class SkuDetails {

    private final String sku;
    private final String price;
    private final long priceMicros;
    private final String currency;
    private final String title;

    SkuDetails(String sku, String price, long priceMicros, String currency, String title) {
        this.sku = sku;
        this.price = price;
        this.priceMicros = priceMicros;
        this.currency = currency;
        this.title = title;
    }

    public String getSku() {
        return sku;
    }

    /** The price as the store shows it, with its currency. */
    public String getPrice() {
        return price;
    }
}
