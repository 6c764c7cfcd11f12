/*
 * Sends a cancel call for a stamp to the stamp API as a POST, with the stamp id, cancel type and
 * description as form parameters. A null or empty stamp id stops early: the callback gets
 * ParameterInvalidError at once and nothing is sent.
 */
package com.callalin.platform.store.billing.api;

import android.support.v4.util.ArrayMap;

import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.volley.Request;

import java.util.Map;

import com.callalin.platform.store.billing.Logger;

public class CancelRequest {
    private final static String TAG = CancelRequest.class.getName();

    public static void request(String stampId, String cancelType, String description, StampApiRequest.Callback callback) {
        if (Utility.isNullOrEmpty(stampId)) {
            Constants.ErrorCode errorCode = Constants.ErrorCode.ParameterInvalidError;
            // The callback is used without a null check, so callers must pass one; cancelType and
            // description are not checked and go into the map as given.
            callback.onError(new StampApiError(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage()));
            Logger.d(TAG, "parameter is invalid.  stampId:" + stampId);
            return;
        }

        Map<String, String> param = new ArrayMap<String, String>();
        param.put("stamp_id", stampId);
        param.put("cancel_type", cancelType);
        param.put("description", description);

        StampApiRequest.request(Request.Method.POST, "cancel", param, callback);
    }
}
