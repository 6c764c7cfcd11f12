// Stand-in for Google Analytics' com.google.android.gms.analytics.ecommerce.ProductAction
// (play-services-analytics, Google Maven only).
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the library's ProductAction, this stub has no coupon, checkout step or option, product
 * list fields or ACTION_ constants.
 */
public class ProductAction {
    private final Map<String, String> hit = new HashMap<String, String>();

    public ProductAction(String action) {
        hit.put("&pa", action);
    }

    public ProductAction setTransactionId(String id) {
        hit.put("&ti", id);
        return this;
    }

    public ProductAction setTransactionAffiliation(String affiliation) {
        hit.put("&ta", affiliation);
        return this;
    }

    public ProductAction setTransactionRevenue(double revenue) {
        hit.put("&tr", Double.toString(revenue));
        return this;
    }

    public ProductAction setTransactionTax(double tax) {
        hit.put("&tt", Double.toString(tax));
        return this;
    }

    public ProductAction setTransactionShipping(double shipping) {
        hit.put("&ts", Double.toString(shipping));
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(hit);
    }
}
