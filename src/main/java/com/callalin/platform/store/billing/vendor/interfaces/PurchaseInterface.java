package com.callalin.platform.store.billing.vendor.interfaces;

/**
 * A purchase made in one app store; T is the store's own purchase object.
 */
public interface PurchaseInterface<T> {
    String getProductId();

    /**
     * VendorInterface.getStampIdFromDeveloperPayload reads the stamp id out of this.
     */
    String getDeveloperPayload();

    /**
     * What the stamp server's purchase call is sent: Base64 of the purchase as JSON.
     */
    String getPurchaseData();

    T getOriginPurchaseObject();
}
