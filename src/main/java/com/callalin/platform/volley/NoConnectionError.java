package com.callalin.platform.volley;

/**
 * Indicates that there is no connection.
 */
@SuppressWarnings("serial")
public class NoConnectionError extends NetworkError {
    /**
     * Extends NetworkError, so NetworkError handlers receive this too.
     */
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
