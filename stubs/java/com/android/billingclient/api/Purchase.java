package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the billing library's purchase, read from the store's JSON (orderId, productId,
 * purchaseToken, purchaseState: 0 purchased, 4 pending) and its signature.
 */
public class Purchase {

    public interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String json;
    private final String signature;
    private final JSONObject fields;

    public Purchase(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        this.fields = new JSONObject(json);
    }

    public int getPurchaseState() {
        return fields.optInt("purchaseState") == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public List<String> getSkus() {
        return Collections.singletonList(fields.optString("productId"));
    }

    public String getOrderId() {
        return fields.optString("orderId");
    }

    public String getPurchaseToken() {
        // Reads only purchaseToken, whereas the billing library's Purchase first takes a token
        // field when the JSON has one.
        return fields.optString("purchaseToken");
    }

    public String getOriginalJson() {
        return json;
    }

    public String getSignature() {
        return signature;
    }
}
