/*
 * Immutable value built from one purchase JSON: the constructor parses it once, keeps the raw
 * string and signature as given and copies four fields out. The raw string is kept unchanged
 * because the signature is over its exact bytes.
 */
package com.callalin.platform.store.vendor.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it: its JSON (INAPP_PURCHASE_DATA) and the
 * signature over that JSON.
 */
public class Purchase {
    /**
     * Not in the JSON: the caller passes it, e.g. inapp or subs, and consumeAsync checks it.
     */
    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final String orderId;
    private final String sku;
    private final String developerPayload;
    private final String token;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        // A malformed string throws JSONException here, so no Purchase exists for invalid JSON.
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        // optString gives an empty string for a missing key, so these fields are never null; e.g.
        // JSON without developerPayload yields "".
        this.orderId = json.optString("orderId");
        this.sku = json.optString("productId");
        this.developerPayload = json.optString("developerPayload");
        this.token = json.optString("purchaseToken");
    }

    public String getItemType() {
        return itemType;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + "):" + originalJson;
    }
}
