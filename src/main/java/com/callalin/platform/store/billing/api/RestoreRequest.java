/*
 * Posts a restore call for a user to the stamp API with fixed market and user type values. A null
 * or empty user id is reported as StoreUserSettingError rather than ParameterInvalidError, and no
 * request is sent.
 */
package com.callalin.platform.store.billing.api;

import android.support.v4.util.ArrayMap;

import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.volley.Request;

import java.util.Map;

import com.callalin.platform.store.billing.Logger;

public class RestoreRequest {
    private static final String TAG = RestoreRequest.class.getName();

    public static void request(String userId, StampApiRequest.Callback callback) {
        if (Utility.isNullOrEmpty(userId)) {
            // As in most builders here, the callback is used without a null check.
            Constants.ErrorCode errorCode = Constants.ErrorCode.StoreUserSettingError;
            callback.onError(new StampApiError(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage()));
            Logger.d(TAG, "Parameter is invalid. userId:" + userId);
            return;
        }

        Map<String, String> param = new ArrayMap<>();
        param.put("user_id", userId);
        param.put("market_type", "gps");
        param.put("user_type", "toy");

        StampApiRequest.request(Request.Method.POST, "restore", param, callback);
    }
}
