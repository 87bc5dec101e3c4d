package com.android.billingclient.api;

/**
 * Stand-in for the billing library's result: a response code (0 OK, 1 user cancelled, 2 service
 * unavailable, 3 billing unavailable, 8 item not owned).
 */
public class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
