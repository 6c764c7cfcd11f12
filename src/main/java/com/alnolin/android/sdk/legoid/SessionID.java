/*
 * Looks up the session id in the web view cookies stored for the current-user endpoint and reports
 * it to an ISessionID observer. The cookie string is split on semicolons. Each piece that contains
 * the session identity cookie name has the session version cookie name removed, and its text after
 * the first '=' becomes the id.
 */
package com.alnolin.android.sdk.legoid;

import android.webkit.CookieManager;

import com.alnolin.android.sdk.core.LegoIdEndpointEntries;
import com.alnolin.android.sdk.legoid.Interfaces.ISessionID;

import java.util.regex.Pattern;

public class SessionID {

    private ISessionID obs;

    public SessionID(ISessionID obs) {
        this.obs = obs;
    }

    public void executeRequest() {
        String sessionidentitycookie = LegoIdEndpointEntries.getInstance().returnEntryFromCookiesHashMap("SessionIdentityCookieName");
        String sessionID = null;
        String currentUser = LegoIdEndpointEntries.getInstance().returnEntryFromResourcesHashMap("CurrentUserEndpoint");
        // CookieManager returns the cookie header for that URL, or null when it holds no cookies
        // for it.
        String cookieString = CookieManager.getInstance().getCookie(currentUser);
        if (cookieString != null) {
            if (cookieString.length() > 0) {
                // A plain substring test on the whole string. Without a match, sessionID stays
                // null and the no-session callback fires.
                if (cookieString.contains(sessionidentitycookie)) {

                    // Parse Session Version Cookie
                    String sessionversioncookie = LegoIdEndpointEntries.getInstance().returnEntryFromCookiesHashMap("SessionVersionCookieName");

                    // Save cookie values
                    String[] cookieBites = Pattern.compile(";").split(cookieString);
                    for (String cookieBite : cookieBites) {
                        if (cookieBite.contains(sessionidentitycookie)) {
                            cookieBite = cookieBite.replace(sessionversioncookie, "");
                            // For example, the piece ' name=abc' splits into ' name' and 'abc', so
                            // the id is 'abc' after trim.
                            String[] sessionIDBits = cookieBite.split("=|\\;");
                            // If several pieces match, the last one wins; a piece with no value
                            // gives no session id.
                            if (sessionIDBits.length > 1) sessionID = sessionIDBits[1].trim();
                        }
                    }
                }

                // Reached only for a non-empty cookie string. Null here means that no matching
                // piece yielded a value.
                if (sessionID != null) {
                    // Fire session id obs
                    obs.onLEGOIdSessionIDComplete(sessionID);
                } else {
                    // Fire no session id obs
                    obs.onLEGOIdSessionNoSessionID();
                }
            }
        } else {
            // Fire no session id obs
            obs.onLEGOIdSessionNoSessionID();
        }
    }
}
