/*
 * Sends one HTTP call to the stamp server and routes the outcome to a Callback. The static request
 * methods build an instance inside a try, so any thrown Exception or Error becomes an UnknownError
 * callback. The constructor checks that the store is initialized, builds the URL and adds default
 * headers when none are given. It then queues a JsonRequest with this object as both listeners.
 * The listener methods pass a reply to onResponse or turn a failure into a StampApiError for
 * onError.
 */
package com.callalin.platform.store.billing.api;

import android.support.v4.util.ArrayMap;

import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.internal.JsonRequest;
import com.callalin.platform.volley.Request;
import com.callalin.platform.volley.RequestQueue;
import com.callalin.platform.volley.Response;
import com.callalin.platform.volley.VolleyError;
import com.callalin.platform.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Map;

import com.callalin.platform.store.billing.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class StampApiRequest implements Response.ErrorListener, Response.Listener<JSONObject> {
    private static final String TAG = "StampApiRequest";

    /**
     * Set only after the initialization check passes; both listener methods check it for null
     * before use.
     */
    private Callback callback;

    public interface Callback {
        public void onResponse(JSONObject result);

        public void onError(StampApiError error);
    }

    static void request(int method, String command, Map<String, String> param, Callback callback) {
        request(method, command, param, "sdk/v1", null, callback);
    }

    /**
     * Catching Error as well as Exception means even Error subclasses thrown while building the
     * request reach the callback instead of propagating.
     */
    static void request(int method, String command, Map<String, String> param, String path, Map<String, String> header, Callback callback) {
        try {
            new StampApiRequest(method, command, param, path, header, callback);
        } catch (Exception ex) {
            Logger.d(TAG, "StampApi exception:" + ex.toString());
            StampApiError error = new StampApiError(Constants.ErrorCode.UnknownError.getValue(), ex.getMessage(), ex.toString());
            if (callback != null)
                callback.onError(error);
        } catch (Error er) {
            Logger.d(TAG, "StampApi error:" + er.toString());
            StampApiError error = new StampApiError(Constants.ErrorCode.UnknownError.getValue(), er.getMessage(), er.toString());
            if (callback != null)
                callback.onError(error);
        }
    }

    public StampApiRequest(int method, String apiCommand, Map<String, String> param, String path, Map<String, String> header, Callback callback) {
        // Before initialization no request is built; the callback gets
        // BillingIabNotInitializedError and this instance keeps no callback.
        if (NexonStore.isInitialized() == false) {
            if (callback != null) {
                Constants.ErrorCode errorCode = Constants.ErrorCode.BillingIabNotInitializedError;
                StampApiError error = new StampApiError(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage());
                callback.onError(error);
            }

            return;
        }

        this.callback = callback;
        String url = NexonStore.getServerScheme() + "://" + NexonStore.getServerDomain() + "/" + path + "/" + apiCommand;

        // A caller's header map replaces the defaults entirely and gets no Content-Type or ticket
        // added, which is why VerifyRequest sets both itself.
        if (header == null) {
            header = new ArrayMap<String, String>();
            header.put("Content-Type", "application/x-www-form-urlencoded");
            header.put("X-Toy-Ticket", NexonStore.getTicket());
        }

        Request<JSONObject> request = new JsonRequest(method, url, header, param, this, this);
        // Each call creates a new request queue from the application context.
        RequestQueue queue = Volley.newRequestQueue(NexonStore.getApplicationContext());
        queue.add(request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String resposeString = null;
        StampApiError stampError;

        try {
            // A non-200 status is parsed as the server's JSON error, using the error_code, error
            // and error_description fields. A missing response or a 200 status is treated as a
            // NetworkError instead.
            if (error.networkResponse != null && error.networkResponse.statusCode != HttpURLConnection.HTTP_OK) {
                resposeString = new String(error.networkResponse.data, "utf-8");
                JSONObject json = new JSONObject(resposeString);
                stampError = new StampApiError(json.getInt("error_code"), json.getString("error"), json.getString("error_description"));
            } else {
                stampError = new StampApiError(Constants.ErrorCode.NetworkError.getValue(), error.getMessage(), error.toString());
            }
        } catch (JSONException ex) {
            Logger.d(TAG, "server response string:" + resposeString + "  exception:" + ex.toString());
            stampError = new StampApiError(Constants.ErrorCode.InternalParseError.getValue(), ex.getMessage(), ex.toString());
        } catch (UnsupportedEncodingException ex) {
            Logger.d(TAG, "server response string:" + resposeString + "  exception:" + ex.toString());
            stampError = new StampApiError(Constants.ErrorCode.InternalParseError.getValue(), ex.getMessage(), ex.toString());
        }

        Logger.d(TAG, "*** [ error response ]:" + stampError.toString());
        if (callback != null)
            callback.onError(stampError);
    }

    @Override
    public void onResponse(JSONObject response) {
        Logger.d(TAG, "*** [ response ]:" + response.toString());
        if (callback != null)
            callback.onResponse(response);
    }
}
