/*
 * Holds one product description built from a JSON text. The constructor parses the text once,
 * copies selected fields into final fields, and keeps the raw text and the item type it was given.
 * The getters and toString only return those stored values.
 */
package com.callalin.platform.store.vendor.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the billing service describes it (one entry of DETAILS_LIST).
 */
public class SkuDetails {
    private final String itemType;
    private final String json;
    private final String sku;
    private final String title;
    private final String description;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    /**
     * Throws JSONException when the text is not a JSON object. Absent keys do not fail: optString
     * leaves "" and optLong leaves 0.
     */
    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        this.json = jsonSkuDetails;
        JSONObject o = new JSONObject(jsonSkuDetails);
        this.sku = o.optString("productId");
        this.title = o.optString("title");
        this.description = o.optString("description");
        this.price = o.optString("price");
        this.priceAmountMicros = o.optLong("price_amount_micros");
        this.priceCurrencyCode = o.optString("price_currency_code");
    }

    public String getSku() {
        return sku;
    }

    /**
     * Returns the type passed to the constructor, not a value read from the JSON.
     */
    public String getType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getOriginalJson() {
        return json;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
