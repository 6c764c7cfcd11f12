/*
 * Turns a store's ProductInterface into a value whose id and validity never change: the vendor
 * constructor copies every field and marks the product valid, while the id-only constructor marks
 * it invalid and keeps the defaults, so callers tell the two apart with isValid.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;

/**
 * A product as the store sells it; one the store does not know holds only its id and is not
 * valid.
 */
public class Product {
    private final String productId;
    private final boolean valid;
    /**
     * These defaults (empty strings, zero micros and "{}") last only for the id-only constructor;
     * the vendor constructor replaces each one with whatever the store returns.
     */
    private String type = "";
    private String title = "";
    private String description = "";
    private String price = "";
    private long priceAmountMicros;
    private String priceCurrencyCode = "";
    private String jsonString = "{}";

    public Product(ProductInterface product) {
        this.productId = product.getProductId();
        this.valid = true;
        this.type = product.getType();
        this.title = product.getTitle();
        this.description = product.getDescription();
        this.price = product.getPrice();
        this.priceAmountMicros = product.getPriceAmountMicros();
        this.priceCurrencyCode = product.getPriceCurrencyCode();
        this.jsonString = product.getJsonString();
    }

    public Product(String productId) {
        this.productId = productId;
        this.valid = false;
    }

    public String getProductId() {
        return productId;
    }

    public boolean isValid() {
        return valid;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The price as the store shows it, with its currency.
     */
    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    /**
     * The store's own description of the product (JSON).
     */
    public String getJsonString() {
        return jsonString;
    }

    @Override
    public String toString() {
        // Leaves out type, title, description and the JSON, so log lines hold only the id,
        // validity and price fields.
        return "{productId:" + productId + ", valid:" + valid + ", price:" + price + ", priceAmountMicros:" + priceAmountMicros + ", priceCurrencyCode:" + priceCurrencyCode + "}";
    }
}
