/*
 * Describes a store product with its localized text and price, its price in micros with a currency
 * code, and the raw details as JSON text. Every field starts non-null: strings empty, numbers
 * zero, skuDetailJsonStr an empty JSON object.
 */
package kr.co.callalin.toy.api.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyBillingProduct extends NXClassInfo {
    public String localizedDescription = "";
    public String localizedPrice = "";
    public String localizedTitle = "";
    public long priceAmountMicros = 0;
    public String priceCurrencyCode = "";
    public String productId = "";
    public int valid = 0;
    public String type = "";
    public String skuDetailJsonStr = "{}";
}
