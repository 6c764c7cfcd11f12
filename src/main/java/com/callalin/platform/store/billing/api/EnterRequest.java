/*
 * Issues a GET enter call to the stamp API with the client id and a fixed market type. Unlike the
 * other builders here, a missing client id yields StoreInitializeFailError, and the callback may
 * be null.
 */
package com.callalin.platform.store.billing.api;

import android.support.v4.util.ArrayMap;

import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.volley.Request;

import java.util.Map;

import com.callalin.platform.store.billing.Logger;

public class EnterRequest {
    private static final String TAG = EnterRequest.class.getName();

    public static void request(String clientId, StampApiRequest.Callback callback) {
        if (Utility.isNullOrEmpty(clientId)) {
            // With a null callback an invalid client id is dropped silently, and even the log line
            // is skipped.
            if (callback != null) {
                Constants.ErrorCode errorCode = Constants.ErrorCode.StoreInitializeFailError;
                callback.onError(new StampApiError(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage()));
                Logger.d(TAG, "Parameter is invalid. clientId:" + clientId);
            }
            return;
        }

        Map<String, String> param = new ArrayMap<>();
        param.put("market_type", "gps");
        param.put("client_id", clientId);

        StampApiRequest.request(Request.Method.GET, "enter", param, callback);
    }
}
