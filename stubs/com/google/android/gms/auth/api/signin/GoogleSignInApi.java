// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi
// (play-services-auth, Google Maven only). It answers as Google sign-in on a device where no
// account is signed in: the sign-in screen ends cancelled and silent sign-in fails. Only a test's
// own call to setSignedInAccount puts an account there (signed in); signing out ends the app's
// sign-in, and the sign-in screen (answerSignInScreen) still offers the device's account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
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
    private static volatile boolean signedOut;

    /** For tests: the device's account, signed in to the app (null for none). */
    public static void setSignedInAccount(GoogleSignInAccount account) {
        signedInAccount = account;
        signedOut = false;
    }

    /** The account signed in to the app: none after signOut until the sign-in screen signs it in. */
    public static GoogleSignInAccount getSignedInAccount() {
        return signedOut ? null : signedInAccount;
    }

    /**
     * For the host: the user picks the device's account on the sign-in screen, which signs it in
     * (RESULT_OK; cancelled when the device has none).
     */
    public static int answerSignInScreen() {
        signedOut = false;
        return signedInAccount == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN).setPackage("com.google.android.gms");
    }

    /** Reads the sign-in screen's answer: the signed-in account, or cancelled when there is none. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        // The data argument is ignored, unlike the library, which reads the answer from the
        // returned intent.
        GoogleSignInAccount account = getSignedInAccount();
        if (account == null) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, "sign in cancelled"));
        }
        return new GoogleSignInResult(account, new Status(0, null));
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        GoogleSignInAccount account = getSignedInAccount();
        if (account == null) {
            return new OptionalPendingResult<GoogleSignInResult>(
                    new GoogleSignInResult(null, new Status(ConnectionResult.SIGN_IN_REQUIRED, "sign in required")));
        }
        return new OptionalPendingResult<GoogleSignInResult>(new GoogleSignInResult(account, new Status(0, null)));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        signedOut = true;
        return new PendingResult<Status>(new Status(0, null));
    }
}
