/*
 * Collects one payment request: the product id is required and fixed at construction, while every
 * other field stays null until its setter runs, and each setter overwrites any earlier value, as
 * in new PaymentInfo(id).setUserId(u).setItemId(i).
 */
package com.callalin.platform.store.billing;

import org.json.JSONObject;

/**
 * What Billing.requestPayment buys: the product, the buyer and the game's data for the stamp.
 * Setters return this so calls can be chained.
 */
public class PaymentInfo {
    private String productId;
    private String userId;
    /**
     * The meta and service payload objects are kept by reference as passed, so later changes the
     * caller makes to them show here too.
     */
    private JSONObject meta;
    private JSONObject servicePayload;
    private String itemId;
    private String characterId;

    /**
     * No setter changes the product id after this.
     */
    public PaymentInfo(String productId) {
        this.productId = productId;
    }

    public PaymentInfo setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public PaymentInfo setMeta(JSONObject meta) {
        this.meta = meta;
        return this;
    }

    public PaymentInfo setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        return this;
    }

    public PaymentInfo setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public PaymentInfo setCharacterId(String characterId) {
        this.characterId = characterId;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public String getUserId() {
        return userId;
    }

    public JSONObject getMeta() {
        return meta;
    }

    public JSONObject getServicePayload() {
        return servicePayload;
    }

    public String getItemId() {
        return itemId;
    }

    public String getCharacterId() {
        return characterId;
    }
}
