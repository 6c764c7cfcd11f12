// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi
// (play-services-auth, Google Maven only). It answers as Google sign-in on a device where no
// account is signed in: the sign-in screen ends cancelled and silent sign-in fails. Only a test's
// own call to setSignedInAccount puts an account there; signing out removes it.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static final int SIGN_IN_CANCELLED = 12501;

    private static volatile GoogleSignInAccount signedInAccount;

    /** For tests: the account that the sign-in screen and silent sign-in give (null for none). */
    public static void setSignedInAccount(GoogleSignInAccount account) {
        signedInAccount = account;
    }

    public static GoogleSignInAccount getSignedInAccount() {
        return signedInAccount;
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN).setPackage("com.google.android.gms");
    }

    /** Reads the sign-in screen's answer: the signed-in account, or cancelled when there is none. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        GoogleSignInAccount account = signedInAccount;
        if (account == null) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, "sign in cancelled"));
        }
        return new GoogleSignInResult(account, new Status(0, null));
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        GoogleSignInAccount account = signedInAccount;
        if (account == null) {
            return new OptionalPendingResult<GoogleSignInResult>(
                    new GoogleSignInResult(null, new Status(ConnectionResult.SIGN_IN_REQUIRED, "sign in required")));
        }
        return new OptionalPendingResult<GoogleSignInResult>(new GoogleSignInResult(account, new Status(0, null)));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        signedInAccount = null;
        return new PendingResult<Status>(new Status(0, null));
    }
}
