package com.callalin.platform.volley.toolbox;

import com.callalin.platform.volley.AuthFailureError;

/**
 * An interface for retrieving and invalidating authentication tokens.
 */
public interface Authenticator {
    /**
     * Retrieves the current auth token.
     * @return The current auth token.
     */
    public String getAuthToken() throws AuthFailureError;

    /**
     * Invalidates the provided auth token.
     */
    public void invalidateAuthToken(String authToken);
}
