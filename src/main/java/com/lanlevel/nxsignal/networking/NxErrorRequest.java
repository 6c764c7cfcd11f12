package com.lanlevel.nxsignal.networking;

import com.lanlevel.nxsignal.logging.NxLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports one SDK error to the error channel of the API server: a POST of
 * {"nxa": app id, "nxenv": environment, "sdk_version", "message", "http_code"} to
 * &lt;api url&gt;api/error, sent on the thread that runs it.
 */
public class NxErrorRequest implements Runnable {

    private static final String TAG = "NxErrorRequest";
    /**
     * Appended to the URL with no separator, so the URL must end in '/'. For example, "v1/" gives
     * "v1/api/error".
     */
    private static final String ERROR_PATH_URL = "api/error";

    private final String url;
    private final String message;
    private final int httpCode;
    private final String sdkVersion;
    private final String appId;
    private final String environment;

    public NxErrorRequest(String url, String message, int httpCode, String sdkVersion, String appId, String environment) {
        this.url = url;
        this.message = message;
        this.httpCode = httpCode;
        this.sdkVersion = sdkVersion;
        this.appId = appId;
        this.environment = environment;
    }

    @Override
    public void run() {
        JSONObject error = new JSONObject();
        // If the report cannot be built, nothing is sent.
        try {
            error.put("nxa", appId);
            error.put("nxenv", environment);
            error.put("sdk_version", sdkVersion);
            error.put("message", message);
            error.put("http_code", httpCode);
        } catch (JSONException e) {
            NxLogger.error(TAG, "[run] Error creating the error report. %s", e.getMessage());
            return;
        }
        // The request runs on the calling thread, so run() blocks until the server answers.
        NxHttpTask task = new NxHttpTask(url + ERROR_PATH_URL, "POST", error.toString(), null, null);
        task.run();
        // The status is only logged. A failed report is not retried.
        NxLogger.verbose(TAG, "[run] Error report answered with status %d.", task.getStatusCode());
    }
}
