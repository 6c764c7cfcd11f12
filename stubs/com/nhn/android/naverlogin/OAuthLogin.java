// Stand-in for the Naver login SDK's com.nhn.android.naverlogin.OAuthLogin (a vendor library in no
// registry here). It answers as Naver login on a device where no account is signed in: the login
// screen ends cancelled. Only a test's own call to setSignedInAccount puts an account there; a
// login then succeeds at once with a new access token for it, which the profile call answers for.
// The token is kept in memory until logout.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class OAuthLogin {
    private static final OAuthLogin instance = new OAuthLogin();

    private static volatile JSONObject signedInAccount;
    private volatile String accessToken;

    public static OAuthLogin getInstance() {
        return instance;
    }

    /** For tests: the Naver account that a login signs in (a null id for none). */
    public static void setSignedInAccount(String id, String email, String name) {
        JSONObject account = null;
        if (id != null) {
            try {
                account = new JSONObject().put("id", id).put("email", email).put("name", name);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        signedInAccount = account;
        instance.accessToken = null;
    }

    public void startOauthLoginActivity(Activity activity, final OAuthLoginHandler handler) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (signedInAccount == null) {
                    handler.run(false);
                    return;
                }
                accessToken = UUID.randomUUID().toString();
                handler.run(true);
            }
        });
    }

    public String getAccessToken(Context context) {
        return accessToken;
    }

    public void logout(Context context) {
        accessToken = null;
    }

    /** The signed-in account's profile as JSON (id, email, name), or null for a token that is not the current one. */
    public String requestProfile(Context context, String token) {
        JSONObject account = signedInAccount;
        if (account == null || token == null || !token.equals(accessToken)) {
            return null;
        }
        return account.toString();
    }
}
