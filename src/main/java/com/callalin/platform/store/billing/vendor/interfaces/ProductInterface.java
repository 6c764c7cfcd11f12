package com.callalin.platform.store.billing.vendor.interfaces;

/**
 * A product as one app store describes it.
 */
public interface ProductInterface {
    String getProductId();

    String getType();

    String getTitle();

    String getDescription();

    /**
     * The price as the store shows it, with its currency.
     */
    String getPrice();

    /**
     * Millionths of the currency unit: 1990000 with USD is 1.99.
     */
    long getPriceAmountMicros();

    /**
     * ISO currency code, such as USD.
     */
    String getPriceCurrencyCode();

    /**
     * The store's own description of the product (JSON).
     */
    String getJsonString();
}
