package com.callalin.platform.volley.toolbox;

import com.callalin.platform.volley.AuthFailureError;
import com.callalin.platform.volley.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * An HTTP stack abstraction.
 */
public interface HttpStack {
    /**
     * Performs an HTTP request with the given parameters.
     *
     * @param request Request to process
     * @param additionalHeaders Additional headers to be sent together with
     *         {@link Request#getHeaders()}
     * @return HTTP response
     */
    HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
        throws IOException, AuthFailureError;
}
