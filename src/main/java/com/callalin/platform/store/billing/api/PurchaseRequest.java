/*
 * Posts a purchase call that sends a stamp id together with its purchase data to the stamp API.
 * Both values must be non-empty; if either is null or empty, the callback receives
 * ParameterInvalidError at once and no request is queued.
 */
package com.callalin.platform.store.billing.api;

import android.support.v4.util.ArrayMap;

import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.volley.Request;

import java.util.Map;

import com.callalin.platform.store.billing.Logger;

public class PurchaseRequest {
    private final static String TAG = PurchaseRequest.class.getName();

    public static void request(String stampId, String purchaseData, StampApiRequest.Callback callback) {
        if (Utility.isNullOrEmpty(stampId) || Utility.isNullOrEmpty(purchaseData)) {
            Constants.ErrorCode errorCode = Constants.ErrorCode.ParameterInvalidError;
            // The callback is invoked without a null check, so callers must provide one.
            callback.onError(new StampApiError(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage()));
            Logger.d(TAG, "Parameter is invalid. stampId:" + stampId + "   purchaseData:" + purchaseData);
            return;
        }

        Map<String, String> param = new ArrayMap<String, String>();
        param.put("stamp_id", stampId);
        param.put("purchase_data", purchaseData);

        StampApiRequest.request(Request.Method.POST, "purchase", param, callback);
    }
}
