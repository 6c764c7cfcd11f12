/*
 * Posts an issue call that asks the stamp API to create a stamp for a user and product. It sends
 * the client id, game meta and service payload along with fixed market and user type values. Only
 * userId and productId are checked; if either is missing, ParameterInvalidError goes to the
 * callback and nothing is sent.
 */
package com.callalin.platform.store.billing.api;

import android.support.v4.util.ArrayMap;

import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.volley.Request;

import java.util.Map;

import com.callalin.platform.store.billing.Logger;

public class IssueRequest {
    private final static String TAG = IssueRequest.class.getName();

    public static void request(String userId, String productId, String clientId, String gameMeta, String servicePayload, StampApiRequest.Callback callback) {
        if (Utility.isNullOrEmpty(userId) || Utility.isNullOrEmpty(productId)) {
            Constants.ErrorCode errorCode = Constants.ErrorCode.ParameterInvalidError;
            callback.onError(new StampApiError(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage()));
            Logger.d(TAG, "Parameter is invalid. userId:" + userId + "productId:" + productId);
            return;
        }

        Map<String, String> param = new ArrayMap<String, String>();
        param.put("user_id", userId);
        param.put("market_type", "gps");
        param.put("product_id", productId);
        // clientId, gameMeta and servicePayload are not validated, so null or empty values go into
        // the map unchanged.
        param.put("client_id", clientId);
        param.put("user_type", "toy");
        param.put("game_meta", gameMeta);
        param.put("service_payload", servicePayload);

        StampApiRequest.request(Request.Method.POST, "issue", param, callback);
    }
}
