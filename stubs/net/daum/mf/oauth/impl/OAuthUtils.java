// Stand-in for the Daum Mobile OAuth SDK's net.daum.mf.oauth.impl.OAuthUtils (a vendor jar no
// registry serves): the app's callback address for a client id, and whether a scheme is it.
package net.daum.mf.oauth.impl;

import java.util.Locale;

public class OAuthUtils {
    static String callbackScheme(String clientId) {
        return "daumoauth" + clientId.toLowerCase(Locale.US).replaceAll("[^a-z0-9]", "");
    }

    public static String getAuthrizationCallbackUrl(String clientId, String path) {
        return callbackScheme(clientId) + "://" + (path != null ? path : "oauth");
    }

    public static boolean isAuthrizationCallbackUrl(String scheme, String clientId, String path) {
        return scheme != null && scheme.equals(callbackScheme(clientId));
    }
}
