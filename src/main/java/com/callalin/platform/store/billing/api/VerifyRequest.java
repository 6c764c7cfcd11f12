/*
 * Posts a verify call that checks a stamp token against a product id. It targets the api/v1 path
 * instead of sdk/v1 and passes its own header map, so StampApiRequest adds no defaults. A null or
 * empty token or product id reports ParameterInvalidError and sends nothing.
 */
package com.callalin.platform.store.billing.api;

import android.support.v4.util.ArrayMap;

import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.volley.Request;

import java.util.Map;

import com.callalin.platform.store.billing.Logger;

public class VerifyRequest {
    private static final String TAG = VerifyRequest.class.getName();

    public static void request(String token, String productId, StampApiRequest.Callback callback) {
        if ((Utility.isNullOrEmpty(token) || Utility.isNullOrEmpty(productId))) {
            Constants.ErrorCode errorCode = Constants.ErrorCode.ParameterInvalidError;
            callback.onError(new StampApiError(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage()));
            Logger.d(TAG, "Parameter is invalid. productId:" + productId + ", stampToken:" + token);
            return;
        }

        Map<String, String> param = new ArrayMap<String, String>();
        param.put("stamp_token", token);
        param.put("product_id", productId);

        // A supplied header map is used as is, so both Content-Type and the ticket header must be
        // set here.
        Map<String, String> header = new ArrayMap<>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
        header.put("X-Toy-Ticket", "tts.ne1.XXXXXX");

        StampApiRequest.request(Request.Method.POST, "verify", param, "api/v1", header, callback);
    }
}
