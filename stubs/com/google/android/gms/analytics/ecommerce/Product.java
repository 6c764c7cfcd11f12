// Stand-in for Google Analytics' com.google.android.gms.analytics.ecommerce.Product
// (play-services-analytics, Google Maven only).
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the library's Product, this stub has no brand, variant, position, coupon or custom
 * dimension.
 */
public class Product {
    private final Map<String, String> values = new HashMap<String, String>();

    public Product setId(String id) {
        values.put("id", id);
        return this;
    }

    public Product setName(String name) {
        values.put("nm", name);
        return this;
    }

    public Product setCategory(String category) {
        values.put("ca", category);
        return this;
    }

    public Product setPrice(double price) {
        values.put("pr", Double.toString(price));
        return this;
    }

    public Product setQuantity(int quantity) {
        values.put("qt", Integer.toString(quantity));
        return this;
    }

    /** The product's values under the hit keys that start with prefix (e.g. "&pr1"). */
    public Map<String, String> build(String prefix) {
        Map<String, String> hit = new HashMap<String, String>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            hit.put(prefix + entry.getKey(), entry.getValue());
        }
        return hit;
    }
}
