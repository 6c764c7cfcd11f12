/*
 * Adapts a SkuDetails to ProductInterface: every method passes straight to the wrapped object and
 * adds no state or conversion of its own.
 */
package com.callalin.platform.store.vendor;

import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.vendor.util.SkuDetails;

/**
 * A Google Play product as the orders use it.
 */
public class GoogleStoreProductDetails implements ProductInterface {
    /**
     * Must not be null: no method checks it, so each getter would throw NullPointerException.
     */
    private final SkuDetails skuDetails;

    public GoogleStoreProductDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    @Override
    public String getProductId() {
        return skuDetails.getSku();
    }

    @Override
    public String getType() {
        return skuDetails.getType();
    }

    @Override
    public String getTitle() {
        return skuDetails.getTitle();
    }

    @Override
    public String getDescription() {
        return skuDetails.getDescription();
    }

    @Override
    public String getPrice() {
        return skuDetails.getPrice();
    }

    @Override
    public long getPriceAmountMicros() {
        // Price in millionths of the currency unit, e.g. 1990000 for a price of 1.99, as a number
        // for arithmetic where getPrice gives display text.
        return skuDetails.getPriceAmountMicros();
    }

    @Override
    public String getPriceCurrencyCode() {
        return skuDetails.getPriceCurrencyCode();
    }

    @Override
    public String getJsonString() {
        // The details JSON as the service returned it, unparsed, so it can be stored or parsed
        // again later.
        return skuDetails.getOriginalJson();
    }

    @Override
    public String toString() {
        return skuDetails.toString();
    }
}
