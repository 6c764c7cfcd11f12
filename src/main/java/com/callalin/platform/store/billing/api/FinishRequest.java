/*
 * Posts a finish call to the stamp API, keyed by a stamp token rather than a stamp id, with
 * finish_type always normal; OrderFinishState uses it to close an order. A null or empty token
 * calls back ParameterInvalidError synchronously and sends nothing.
 */
package com.callalin.platform.store.billing.api;

import android.support.v4.util.ArrayMap;

import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.volley.Request;

import java.util.Map;

import com.callalin.platform.store.billing.Logger;

public class FinishRequest {
    private static final String TAG = FinishRequest.class.getName();

    public static void request(String stampToken, StampApiRequest.Callback callback) {
        if (Utility.isNullOrEmpty(stampToken)) {
            Constants.ErrorCode errorCode = Constants.ErrorCode.ParameterInvalidError;
            // The callback is used without a null check, so callers must supply one.
            callback.onError(new StampApiError(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage()));
            Logger.d(TAG, "Parameter is invalid. stampToken:" + stampToken);
            return;
        }

        Map<String, String> param = new ArrayMap<>();
        param.put("stamp_token", stampToken);
        param.put("finish_type", "normal");

        StampApiRequest.request(Request.Method.POST, "finish", param, callback);
    }
}
