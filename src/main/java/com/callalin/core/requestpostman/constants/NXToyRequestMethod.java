package com.callalin.core.requestpostman.constants;

import com.android.volley.Request;

/**
 * HTTP method of a request; getValue gives Volley's method number.
 */
public enum NXToyRequestMethod {
    GET(Request.Method.GET),
    POST(Request.Method.POST);

    /**
     * Volley's Request.Method number, passed on unchanged by getValue.
     */
    private final int value;

    NXToyRequestMethod(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
