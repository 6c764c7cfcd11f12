/*
 * Two maps keyed by sku, filled by IabHelper's queries through the package-private add methods;
 * LinkedHashMap keeps insertion order, so the lists come back in the order items were added, and a
 * repeated sku replaces the earlier entry but keeps its place.
 */
package com.callalin.platform.store.vendor.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What an inventory query found: the purchases the user owns and the details of the products
 * asked about, each by sku.
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new LinkedHashMap<>();
    private final Map<String, SkuDetails> skuDetails = new LinkedHashMap<>();

    public List<Purchase> getAllPurchases() {
        // A new list each call, so callers can change it without touching the inventory.
        return new ArrayList<>(purchases.values());
    }

    public List<SkuDetails> getAllSkuDetails() {
        return new ArrayList<>(skuDetails.values());
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    void addSkuDetails(SkuDetails details) {
        skuDetails.put(details.getSku(), details);
    }

    /**
     * Filters purchases by exact item type; querySkuDetails uses it to decide which owned skus
     * need details.
     */
    List<String> getOwnedSkus(String itemType) {
        List<String> skus = new ArrayList<>();
        for (Purchase purchase : purchases.values()) {
            if (purchase.getItemType().equals(itemType)) {
                skus.add(purchase.getSku());
            }
        }
        return skus;
    }
}
