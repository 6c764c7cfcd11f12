package com.callalin.platform.store.vendor;

import com.callalin.platform.store.billing.vendor.VendorPurchase;
import com.callalin.platform.store.billing.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.vendor.util.Purchase;

import org.json.JSONException;

/**
 * A Google Play purchase as the orders use it; its purchase data is VendorPurchase's.
 */
public class GoogleStorePurchase extends VendorPurchase implements PurchaseInterface<Purchase> {

    /**
     * A JSONException comes from VendorPurchase's constructor.
     */
    public GoogleStorePurchase(Purchase purchase) throws JSONException {
        super(purchase);
    }

    @Override
    public String getProductId() {
        return getSku();
    }

    @Override
    public Purchase getOriginPurchaseObject() {
        // This object is itself a Purchase, through VendorPurchase; the one passed in is not
        // returned.
        return this;
    }
}
