package com.alnolin.android.sdk.legoid.Interfaces;

/**
 * This interface takes cookie callbacks
 * and returns the cookie value
 */
public interface ICookies {

    /**
     * Called if cookie value was found
     */
    void onLEGOICookiesComplete(String cookieValue);

    /**
     * Called if there is no cookie value
     */
    void onLEGOIdCookiesNoCookieValue();
}
