package com.lanlevel.nxsignal.networking;

import com.lanlevel.nxsignal.logging.NxLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request and its response. run() sends it and reports to the handler: the success
 * callback for any answer of the server, whatever its status code, the failure callback when no
 * answer came.
 */
public class NxHttpTask implements Runnable {

    private static final String TAG = "NxHttpTask";
    /**
     * Applies to connecting and, separately, to each wait for data while reading.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    private final String url;
    private final String method;
    private final String requestBody;
    private final NxHttpTaskHandler handler;
    private final Object companionData;
    /**
     * Stays 0 until the server answers; any value above 0 counts as an answer.
     */
    private int statusCode = 0;
    private byte[] responseBody = null;
    private boolean valid = false;

    /**
     * @param requestBody   JSON sent with the request, or null for none
     * @param handler       Told of the outcome, may be null
     * @param companionData Handed back to the handler with the task
     */
    NxHttpTask(String url, String method, String requestBody, NxHttpTaskHandler handler, Object companionData) {
        this.url = url;
        this.method = method;
        this.requestBody = requestBody;
        this.handler = handler;
        this.companionData = companionData;
    }

    @Override
    public void run() {
        execute();
        notifyHandler();
    }

    /**
     * Sends the request and keeps the answer.
     *
     * @return True if the server answered.
     */
    boolean execute() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (requestBody != null) {
                // Output must be enabled before getOutputStream(), which otherwise throws.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                // Encoded as UTF-8 to match the charset named in the Content-Type header.
                out.write(requestBody.getBytes("UTF-8"));
                out.close();
            }
            statusCode = connection.getResponseCode();
            // For 4xx and 5xx, getInputStream() throws, so the error stream is read instead; it
            // may be null, which gives an empty body.
            InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            responseBody = readAll(in);
            valid = true;
        } catch (IOException e) {
            NxLogger.error(TAG, "[execute] %s %s failed: %s", method, url, e.getMessage());
            valid = false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // True once a status code arrived, even when the body could not be read.
        return statusCode > 0;
    }

    void notifyHandler() {
        // Any status counts as success here, including error codes and unread bodies; handlers
        // check the status and isValid().
        if (statusCode > 0) {
            if (handler != null) {
                handler.handleSuccessfulHttpTaskCallback(this);
            }
        } else {
            notifyFailed();
        }
    }

    void notifyFailed() {
        if (handler != null) {
            handler.handleFailedHttpTaskCallback(this);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // A null stream gives an empty body; the stream is closed even if a read fails.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        try {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /**
     * @return The HTTP status code, or 0 when the server did not answer.
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * @return The response body as UTF-8 text, or null when there was no answer.
     */
    public String getStringBody() {
        return getStringBody("UTF-8");
    }

    String getStringBody(String encoding) {
        if (responseBody == null) {
            return null;
        }
        try {
            return new String(responseBody, encoding);
        } catch (IOException e) {
            return new String(responseBody);
        }
    }

    public Object getCompanionData() {
        return companionData;
    }

    public String getTaskUrl() {
        return url;
    }

    /**
     * @return True when the server answered and the whole body was read.
     */
    public boolean isValid() {
        return valid;
    }
}
