/*
 * Purchase subclass that adds a verification string: getPurchaseData packs the order id, SKU,
 * developer payload and original receipt JSON into a JSON object and Base64-encodes it. Both
 * constructors go through Purchase's parsing, and the copy form rebuilds from another purchase's
 * item type, original JSON and signature.
 */
package com.callalin.platform.store.billing.vendor;

import com.callalin.platform.store.vendor.util.Purchase;
import com.callalin.platform.store.internal.Utility;

import com.callalin.platform.store.billing.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class VendorPurchase extends Purchase {

    private static final String TAG = VendorPurchase.class.getName();

    public VendorPurchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        super(itemType, jsonPurchaseInfo, signature);
    }

    public VendorPurchase(Purchase purchase) throws JSONException {
        // Reparses the original JSON rather than copying fields, so a JSONException can surface
        // here.
        super(purchase.getItemType(), purchase.getOriginalJson(), purchase.getSignature());
    }

    /**
     * get string of payment status for verify
     *
     * @return Base64-encoded JSON of the purchase data. Returns NULL in case of exception.
     */
    public String getPurchaseData() {
        String purchaseData = null;
        try {
            JSONObject object = new JSONObject();
            object.put("order_id", this.getOrderId()); // vendor order no.
            object.put("product_id", this.getSku());
            object.put("payload", this.getDeveloperPayload());
            object.put("receipt", this.getOriginalJson());
            // Any exception while building or encoding is logged and leaves purchaseData null,
            // which is returned.
            purchaseData = Utility.base64EncodeStr(object.toString());

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "getPurchasData exception:" + e.toString());
        }
        return purchaseData;
    }

}
