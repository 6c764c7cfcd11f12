/*
 * exec builds the query or body from the parameters and opens one connection with the stored
 * headers and timeouts. It reads the reply body in 8192-byte chunks while reporting progress to
 * the delegate, then calls onComplete, or onError on an IOException, and disconnects. Nothing runs
 * in the background: the calling thread blocks until the reply arrives or a timeout fires.
 */
package kr.co.callalin.mdev.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One blocking HTTP request over HttpURLConnection: headers, form parameters (sent as the body, or
 * as the query of a GET) and the reply handed to the delegate. The code only names the request to
 * its caller.
 */
public class NXHttpURLRequest {

    /**
     * 30 seconds, applied separately to connecting and to each wait for data while reading.
     */
    private static final int TIMEOUT_MILLISECONDS = 30 * 1000;

    private final String method;
    private final NXHttpURLRequestDelegate delegate;
    private final String url;
    /**
     * Insertion-ordered maps: headers are set and parameters encoded in the order first added.
     * Adding a key again replaces its value but keeps its first position.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> parameters = new LinkedHashMap<>();

    public NXHttpURLRequest(String method, NXHttpURLRequestDelegate delegate, String url, int code) {
        this.method = method;
        this.delegate = delegate;
        this.url = url;
    }

    public void setHeader(String key, String value) {
        headers.put(key, value);
    }

    public void addParameter(String key, String value) {
        parameters.put(key, value);
    }

    /**
     * Sends the request and waits for the reply. A failure to reach the server goes to onError
     * with the exception's class name in its message.
     */
    public void exec() {
        HttpURLConnection connection = null;
        try {
            String form = encodeParameters();
            boolean isGet = "GET".equals(method);
            String requestUrl = isGet && form.length() > 0 ? url + (url.contains("?") ? "&" : "?") + form : url;

            connection = (HttpURLConnection) new URL(requestUrl).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLISECONDS);
            connection.setReadTimeout(TIMEOUT_MILLISECONDS);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Other methods send the form as a UTF-8 body, and only when there are parameters.
            // doOutput must be set before getOutputStream, and closing the stream ends the body.
            if (!isGet && form.length() > 0) {
                connection.setDoOutput(true);
                try (OutputStream outputStream = connection.getOutputStream()) {
                    outputStream.write(form.getBytes("UTF-8"));
                }
            }

            NXHttpURLRequestResult result = new NXHttpURLRequestResult();
            // getResponseCode sends the request if it hasn't been sent yet, then waits for the
            // status line.
            result.httpStatus = connection.getResponseCode();
            result.errmsg = connection.getResponseMessage();
            result.responseHeaders = connection.getHeaderFields();
            // For 400 and above getInputStream would throw, so the error stream is read instead. A
            // null error stream gives an empty body rather than a failure.
            InputStream inputStream = result.httpStatus >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // getContentLength is -1 when the server sends no length. read passes that value on to
            // the delegate as totalSize.
            result.bytes = inputStream == null ? new byte[0] : read(inputStream, connection.getContentLength());
            delegate.onComplete(result);
        } catch (IOException e) {
            // Every IOException goes to onError, including timeouts, refused connections and a
            // malformed URL. e.toString puts the exception's class name before its message.
            delegate.onError(new Exception(e.toString(), e));
        } finally {
            // Disconnect runs after the delegate has been answered, on success and on failure
            // alike.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Copies the stream into memory chunk by chunk. After each chunk, onDataReceive gets the
     * reused 8192-byte buffer, the expected total and the bytes gathered so far. For example, a
     * 20000-byte body read in full chunks reports 8192, 16384 and then 20000.
     */
    private byte[] read(InputStream inputStream, int totalSize) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // try-with-resources closes the body stream even when a read or the delegate throws.
        try (InputStream in = inputStream) {
            int count;
            while ((count = in.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
                delegate.onDataReceive(buffer, totalSize, outputStream.size());
            }
        }
        return outputStream.toByteArray();
    }

    private String encodeParameters() throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // URLEncoder applies form encoding in UTF-8, so a space becomes "+" and "&" becomes
            // "%26". For example, name "a b" and x "1&2" give "name=a+b&x=1%262".
            form.append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
        }
        return form.toString();
    }
}
