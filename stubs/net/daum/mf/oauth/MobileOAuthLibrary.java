// Stand-in for the Daum Mobile OAuth SDK's net.daum.mf.oauth.MobileOAuthLibrary (a vendor jar no
// registry serves). Expiring the authorization drops every access token the library keeps.
package net.daum.mf.oauth;

import android.content.Context;

public class MobileOAuthLibrary {
    private static final MobileOAuthLibrary INSTANCE = new MobileOAuthLibrary();

    private Context context;

    public static MobileOAuthLibrary getInstance() {
        return INSTANCE;
    }

    public synchronized void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void expireAuthorization() {
        if (context != null) {
            context.getSharedPreferences("net.daum.mf.oauth", 0).edit().clear().commit();
        }
    }
}
