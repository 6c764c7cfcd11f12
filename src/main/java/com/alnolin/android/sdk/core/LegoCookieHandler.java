/*
 * Clears or reads WebView cookies. clearCookies creates the sync manager before use and syncs
 * afterwards. getCookies reads cookies for the current-user endpoint URL and returns an empty
 * string instead of null.
 */
package com.alnolin.android.sdk.core;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class LegoCookieHandler {

    public void clearCookies(Context ctx) {
        CookieSyncManager.createInstance(ctx);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    public String getCookies() {
        String currentUserUrl = LegoIdEndpointEntries.getInstance().returnEntryFromResourcesHashMap("CurrentUserEndpoint");
        String cookies = CookieManager.getInstance().getCookie(currentUserUrl);

        if(cookies==null){
            cookies = "";
        }

        return cookies;
    }
}
