package com.callalin.core.requestpostman.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * The Volley request the postman sends: the reply's raw bytes are handed to the listener as they
 * came, to be decrypted and parsed by the postman.
 */
public class NXToyByteArrayRequest extends Request<byte[]> {

    private final Response.Listener<byte[]> listener;

    public NXToyByteArrayRequest(int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        // Replies are per user and encrypted; none is served again from Volley's cache.
        setShouldCache(false);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // The body is passed on undecoded, since how to decrypt it depends on the request's crypto
        // type.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        // Volley calls this on its delivery thread, which is the main thread by default.
        listener.onResponse(response);
    }
}
