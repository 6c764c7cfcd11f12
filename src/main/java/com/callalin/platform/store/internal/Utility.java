package com.callalin.platform.store.internal;

import android.util.Base64;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * String, Base64, JSON and error-code helpers of the store library.
 */
public class Utility {
    private static final String TAG = Utility.class.getName();

    public static boolean isNullOrEmpty(String s) {
        // An empty string counts as missing, like null.
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isNullOrEmpty(s);
    }

    public static String getUUID() {
        // Random UUID in its 36-character text form.
        return UUID.randomUUID().toString();
    }

    /**
     * Base64 of the UTF-8 bytes, on one line.
     */
    public static String base64EncodeStr(String s) {
        // NO_WRAP keeps line breaks out, so the result fits in one JSON or header value; s must
        // not be null.
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * The UTF-8 text of Base64 s; null when s is not Base64.
     */
    public static String base64DecodeStr(String s) {
        try {
            // DEFAULT decoding accepts input with or without line breaks, so NO_WRAP output
            // decodes too.
            return new String(Base64.decode(s, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "In base64DecodeStr, exception:" + e.toString());
            return null;
        }
    }

    /**
     * The JSON object in s; null when s holds none.
     */
    public static JSONObject toJSONObject(String s) {
        try {
            return new JSONObject(s);
        } catch (JSONException | NullPointerException e) {
            Logger.e(TAG, "In toJSONObject, exception:" + e.toString());
            return null;
        }
    }

    /**
     * Network and parse failures of the request postman become the store's own codes; codes the
     * stamp server sent pass unchanged.
     */
    public static int wrappingToyErrorToStoreErrorCode(int toyErrorCode) {
        // Every network failure becomes one code: a timeout, for example, becomes NetworkError.
        if (toyErrorCode == NXToyErrorCode.INVALID_NETWORK.getCode()
                || toyErrorCode == NXToyErrorCode.NETWORK_TIMEOUT.getCode()
                || toyErrorCode == NXToyErrorCode.NETWORK_UNAVAILABLE.getCode()
                || toyErrorCode == NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode()) {
            return Constants.ErrorCode.NetworkError.getValue();
        }
        // All five parse failures become InternalParseError.
        if (toyErrorCode == NXToyErrorCode.PARSE_ERR1.getCode()
                || toyErrorCode == NXToyErrorCode.PARSE_ERR2.getCode()
                || toyErrorCode == NXToyErrorCode.PARSE_ERR3.getCode()
                || toyErrorCode == NXToyErrorCode.PARSE_ERR4.getCode()
                || toyErrorCode == NXToyErrorCode.PARSE_ERR5.getCode()) {
            return Constants.ErrorCode.InternalParseError.getValue();
        }
        if (toyErrorCode == NXToyErrorCode.UNKNOWN_ERROR.getCode()) {
            return Constants.ErrorCode.UnknownError.getValue();
        }
        // Any other code, the server's included, is returned unchanged.
        return toyErrorCode;
    }
}
