// Stand-in for the Daum Mobile OAuth SDK's net.daum.mf.oauth.impl.AccessTokenStore (a vendor jar
// no registry serves): keeps a client's access token in the app's preferences. Made from a callback
// address, it stores the address's access_token.
package net.daum.mf.oauth.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import net.daum.mf.oauth.MobileOAuthLibrary;

public class AccessTokenStore {
    static final String PREFERENCES = "net.daum.mf.oauth";

    private final SharedPreferences preferences;
    private final String clientId;

    public AccessTokenStore(Context context, String clientId) {
        this.preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, 0);
        this.clientId = clientId;
        MobileOAuthLibrary.getInstance().setContext(context);
    }

    public AccessTokenStore(Context context, String clientId, Uri callbackUri) {
        this(context, clientId);
        String accessToken = callbackUri.getQueryParameter("access_token");
        if (accessToken != null) {
            preferences.edit().putString(clientId, accessToken).commit();
        }
    }

    public String getAccessToken() {
        return preferences.getString(clientId, null);
    }

    public void removeToken(Context context) {
        preferences.edit().remove(clientId).commit();
    }
}
