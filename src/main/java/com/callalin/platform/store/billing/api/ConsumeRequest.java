/*
 * Posts a consume call for one stamp to the stamp API and marks it as either a restore or a normal
 * consumption. A null or empty stamp id is reported to the callback as ParameterInvalidError, and
 * no request is made.
 */
package com.callalin.platform.store.billing.api;

import android.support.v4.util.ArrayMap;

import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.volley.Request;

import java.util.Map;

import com.callalin.platform.store.billing.Logger;

public class ConsumeRequest {
    private static final String TAG = ConsumeRequest.class.getName();

    public static void request(String stampId, boolean restored, StampApiRequest.Callback callback) {
        if (Utility.isNullOrEmpty(stampId)) {
            Constants.ErrorCode errorCode = Constants.ErrorCode.ParameterInvalidError;
            callback.onError(new StampApiError(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage()));
            Logger.d(TAG, "Parameter is invalid. stampId:" + stampId);
            return;
        }

        Map<String, String> param = new ArrayMap<>();
        param.put("stamp_id", stampId);

        // restored=true sends consume_type=restore and false sends normal; the flag changes only
        // this parameter.
        if (restored) {
            param.put("consume_type", "restore");
        } else {
            param.put("consume_type", "normal");
        }

        StampApiRequest.request(Request.Method.POST, "consume", param, callback);
    }
}
