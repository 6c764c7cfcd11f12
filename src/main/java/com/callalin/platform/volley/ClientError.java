package com.callalin.platform.volley;

/**
 * Indicates that there was a client error with the request.
 */
@SuppressWarnings("serial")
public class ClientError extends ServerError {
    /**
     * Because this extends ServerError, a catch of ServerError also receives client errors.
     */
    public ClientError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public ClientError() {
    }
}
