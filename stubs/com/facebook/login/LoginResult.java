// Stand-in for the Facebook SDK's com.facebook.login.LoginResult (facebook-android-sdk, aars this
// build can't use).
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

/**
 * Unlike the SDK's LoginResult, this stub keeps no recently granted permissions, only the denied
 * ones.
 */
public class LoginResult {
    private final AccessToken accessToken;
    private final Set<String> deniedPermissions;

    LoginResult(AccessToken accessToken, Set<String> deniedPermissions) {
        this.accessToken = accessToken;
        this.deniedPermissions = deniedPermissions;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public Set<String> getRecentlyDeniedPermissions() {
        return deniedPermissions;
    }
}
