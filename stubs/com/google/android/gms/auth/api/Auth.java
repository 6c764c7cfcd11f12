// Stand-in for Google Play services' com.google.android.gms.auth.api.Auth (play-services-auth,
// Google Maven only): the Google sign-in API and its entry for GoogleApiClient.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>("Auth.GOOGLE_SIGN_IN_API", false);
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
