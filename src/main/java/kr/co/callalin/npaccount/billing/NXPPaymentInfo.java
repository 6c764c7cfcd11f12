/*
 * Mutable, builder-style holder for a purchase request: callers set the product id, the optional
 * JSON meta and service payload, the item id and the character id through chained setters, and
 * createPaymentInfo then copies them, together with a user id, into the platform PaymentInfo.
 */
package kr.co.callalin.npaccount.billing;

import com.callalin.platform.store.billing.PaymentInfo;

import org.json.JSONObject;

public class NXPPaymentInfo {
    private String productId;
    private JSONObject meta;
    private JSONObject servicePayload;
    private String itemId;
    private String characterId;

    public NXPPaymentInfo(String productId) {
        this.productId = productId;
    }

    /**
     * Each setter returns this so calls can be chained; none of them checks for null, so unset
     * fields stay null.
     */
    public NXPPaymentInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public NXPPaymentInfo setMeta(JSONObject meta) {
        this.meta = meta;
        return this;
    }

    public NXPPaymentInfo setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        return this;
    }

    public NXPPaymentInfo setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public NXPPaymentInfo setCharacterId(String characterId) {
        this.characterId = characterId;
        return this;
    }

    public String getProductId() {
        return productId;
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

    /**
     * The user id is not kept here but supplied at conversion time, so one instance can produce
     * PaymentInfo for different users; every field, nulls included, goes to the matching
     * PaymentInfo setter.
     */
    public PaymentInfo createPaymentInfo(String userId) {
        PaymentInfo paymentInfo = new PaymentInfo(productId)
                .setUserId(userId)
                .setMeta(meta)
                .setServicePayload(servicePayload)
                .setItemId(itemId)
                .setCharacterId(characterId);
        return paymentInfo;
    }

    @Override
    public String toString(){
        return "productId:"+productId +", meta:"+meta + ", servicePayload:"+servicePayload +", itemId:"+itemId +", characterId:"+characterId;
    }
}
