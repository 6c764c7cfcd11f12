/*
 * Implements the NPAuthPlugin operations for Google accounts on top of a GoogleApiClient with the
 * sign-in API. The constructor reads an optional server web client ID from manifest meta-data and
 * requests email, ID and profile, plus an ID token when that ID is present. It then builds the
 * client and starts connecting. login registers an RC_SIGN_IN callback with
 * NPActivityResultManager and launches the sign-in intent; that callback passes successful results
 * to handleSignInResult. getUserInfo, getAccessToken and isConnect need a connected client and
 * perform a silent sign-in. Success is reported to the listener with code 0.
 */
package kr.co.callalin.android.sns.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;

public class NPGoogleSignIn extends NPAuthPlugin implements
    GoogleApiClient.ConnectionCallbacks {
    /**
     * Request code for the sign-in activity; login both registers its callback and starts the
     * intent under this value.
     */
    public static final int RC_SIGN_IN = 9010;
    /**
     * Request code given to the Play services error dialog in showGoogleErrorDialog.
     */
    public static final int REQUEST_PLAY_SERVICES_RESOLUTION = 9001;
    /**
     * These mirror ConnectionResult codes for comparison against the value isAvailable returns.
     */
    public static final int SUCCESS = ConnectionResult.SUCCESS;
    public static final int SERVICE_MISSING = ConnectionResult.SERVICE_MISSING;
    public static final String SERVICE_NAME = "google";

    /**
     * Created and connected in the constructor; logout, getUserInfo, getAccessToken and isConnect
     * each check isConnected before using it.
     */
    private final GoogleApiClient mGoogleApiClient;

    /**
     * Returns the Play services status code, SUCCESS when usable. For errors the user can resolve,
     * and only when bShowErrorDialog is true, it also posts Google's resolution dialog, which
     * appears after the code is returned.
     */
    public static int isAvailable(final Activity activity, boolean bShowErrorDialog) {
        final int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity.getApplicationContext());

        if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode) && bShowErrorDialog) {
            showGoogleErrorDialog(activity, resultCode);
        }

        return resultCode;
    }

    public static void showGoogleErrorDialog(final Activity activity, final int resultCode) {
        // Posting to the UI thread lets isAvailable be called from any thread while the dialog is
        // still created and shown on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GoogleApiAvailability.getInstance().getErrorDialog(activity, resultCode, REQUEST_PLAY_SERVICES_RESOLUTION).show();
            }
        });
    }

    public NPGoogleSignIn(Context applicationContext) {
        super(applicationContext);

        // Stays null when the meta-data bundle or the key is absent, and then no ID token is
        // requested.
        String server_client_id = null;

        try {
            Bundle metaData = applicationContext.getPackageManager().getApplicationInfo(applicationContext.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                server_client_id = metaData.getString("com.google.oauth.server_web_client_id");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure is only logged; the client is still built, just without an ID token
            // request.
            NXLog.debug("Google server web clientID CHECK! " + e.getMessage());
        }

        GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestId().requestProfile();

        // With a server client ID, sign-in results carry an ID token. Without one, getIdToken
        // returns null and handleSignInResult stores a fixed string instead.
        if (NXStringUtil.isNotNull(server_client_id)) {
            gsoBuilder.requestIdToken(server_client_id);
        }

        GoogleSignInOptions gso = gsoBuilder.build();

        mGoogleApiClient = new GoogleApiClient.Builder(applicationContext)
        .addConnectionCallbacks(this)
        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
        .build();

        // connect is asynchronous, so until it completes isConnected is false. The checking
        // methods then report GOOGLE_NOT_CONNECTED, while logout reports success.
        mGoogleApiClient.connect();
    }

    @Override
    public void login(Activity activity, final NPAuthListener listener) {
        NPActivityResultManager manager = NPActivityResultManager.getInstance();

        // The callback is registered before startActivityForResult so that it is in place when the
        // sign-in activity returns.
        manager.registerActivityResultCallback(RC_SIGN_IN,
                new NPActivityResultManager.ActivityResultCallback() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == RC_SIGN_IN) {
                    // RESULT_OK hands the returned intent to handleSignInResult and
                    // RESULT_CANCELED maps to GOOGLE_LOGIN_USER_CANCEL. Any other code maps to
                    // GOOGLE_LOGIN_FAIL with the raw result code in the message.
                    if (resultCode == Activity.RESULT_OK) {
                        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                        handleSignInResult(result, listener);
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        listener.onResult(NXToyErrorCode.GOOGLE_LOGIN_USER_CANCEL.getCode(), "user cancel", null);
                    } else {
                        listener.onResult(NXToyErrorCode.GOOGLE_LOGIN_FAIL.getCode(), "google error code:" + resultCode, null);
                    }
                }
            }
        });

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void logout(Context applicationContext, final  NPAuthListener listener) {
        // Reports code 0 whether or not the client is connected. When connected, it reports only
        // after signOut completes, and the returned Status is not examined.
        if (mGoogleApiClient.isConnected()) {

            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            if (listener != null) {
                                listener.onResult(0, "", null);
                            }
                        }
                    });
        } else {
            if (listener != null) {
                listener.onResult(0, "", null);
            }
        }
    }

    @Override
    public void getUserInfo(Context applicationContext, final NPAuthListener listener) {
        if (mGoogleApiClient.isConnected()) {
            // A silent sign-in reuses an earlier sign-in without showing UI, and its outcome
            // arrives in the callback below.
            OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);

            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {

                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    if (googleSignInResult.isSuccess()) {

                        NXLog.debug("isSuccess");

                        GoogleSignInAccount acct = googleSignInResult.getSignInAccount();
                        NXLog.debug("ppp " + acct.getId());

                        Bundle bundle = new Bundle();

                        // KEY_ACCOUNTNAME and KEY_PERSON_NAME both receive the display name.
                        bundle.putString("KEY_ID", acct.getId());
                        bundle.putString("KEY_ACCOUNTNAME", acct.getDisplayName());
                        bundle.putString("KEY_EMAIL", acct.getEmail());
                        bundle.putString("KEY_PERSON_NAME", acct.getDisplayName());

                        // A missing photo URL is stored as an empty string rather than null.
                        String picture_url = acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : "";
                        bundle.putString("KEY_PICTURE_URL", picture_url);

                        listener.onResult(0, "", bundle);
                    } else {
                        // There was a problem, log an error.
                        NXLog.debug("isFailed");
                        listener.onResult(NXToyErrorCode.GOOGLE_GET_PERSON_FAILED.getCode(), "silent login failed", null);
                    }


                }
            });
        } else {
            listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "api client not connected", null);
        }

    }

    @Override
    public void getFriends(Context applicationContext, final boolean nextPage, NPAuthFriendsListener listener) {
        // Always answers with code 90200 and "not support"; nothing is requested from Google.
        listener.onResult(90200, "not support", false, null);
    }

    @Override
    public void getAccessToken(Context applicationContext, final NPAuthListener listener) {
        if (mGoogleApiClient.isConnected()) {
            OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);

            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {

                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    if (googleSignInResult.isSuccess()) {
                        NXLog.debug("isSuccess");
                        // A successful silent sign-in goes through the same handleSignInResult as
                        // login, so the bundle carries the ID token under KEY_ACCESSTOKEN.
                        handleSignInResult(googleSignInResult, listener);
                    } else {
                        // There was a problem, log an error.
                        NXLog.debug("isFailed");

                        // A failed silent sign-in here reports GOOGLE_NOT_CONNECTED, whereas
                        // getUserInfo reports GOOGLE_GET_PERSON_FAILED for the same case.
                        listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "silent login failed", null);
                    }
                }
            });
        } else {
            listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "api client not connected", null);
        }
    }

    @Override
    public void isConnect(Context applicationContext, final NPAuthListener listener) {
        // A connected client is not enough: if the silent sign-in fails, the listener still
        // receives GOOGLE_NOT_CONNECTED.
        if (mGoogleApiClient.isConnected()) {
            OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);

            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    if (googleSignInResult.isSuccess()) {
                        NXLog.debug("isSuccess");
                        listener.onResult(0, "", null);
                    } else {
                        // There was a problem, log an error.
                        NXLog.debug("isFailed");

                        listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "silent login failed", null);
                    }
                }
            });
        } else {
            listener.onResult(NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode(), "api client not connected", null);
        }
    }

    /**
     * Unlike isConnect, this reports only the client's connection state, not whether a user is
     * signed in.
     */
    @Override
    public boolean isConnected() {
        return mGoogleApiClient.isConnected();
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    /**
     * The connection callbacks are registered but do nothing, so callers learn the state only by
     * checking isConnected.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    /**
     * On success the bundle holds KEY_ID, KEY_SNS_NAME "google", KEY_ACCESSTOKEN and KEY_EMAIL. On
     * failure the listener gets Google's status code and message with a null bundle. A null
     * listener is accepted and simply receives nothing.
     */
    public void handleSignInResult(GoogleSignInResult result, NPAuthListener loginListener) {
        NXLog.debug("handleSignInResult:" + result.toString());

        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();

            Bundle bundle = new Bundle();

            bundle.putString("KEY_ID", acct.getId());
            bundle.putString("KEY_SNS_NAME", SERVICE_NAME);

            String idToken = acct.getIdToken();

            // Without a requested ID token, the literal GoogleSignIn_Token is stored instead, so
            // KEY_ACCESSTOKEN always has a value.
            if (idToken == null) {
                idToken = "GoogleSignIn_Token";
            }

            bundle.putString("KEY_ACCESSTOKEN", idToken);
            bundle.putString("KEY_EMAIL", acct.getEmail());

            if (loginListener != null) {
                loginListener.onResult(0, "", bundle);
            }
        } else {
            if (loginListener != null) {
                loginListener.onResult(result.getStatus().getStatusCode(), result.getStatus().getStatusMessage(), null);
            }
        }
    }
}
