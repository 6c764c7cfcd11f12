/*
 * Obtains and caches a push token: gcmInit checks availability, then a worker thread reads the
 * cached token from SharedPreferences, and if it is missing or was saved under a different app
 * versionCode, RegisterTokenInBackground fetches a new one from GCM or Firebase and stores it with
 * the current versionCode. The static gcm, regid and senderID fields are shared between gcmInit
 * and that task. The registration outcome reaches the caller through NPGCMListener.onResult rather
 * than through the return value.
 */
package kr.co.callalin.npaccount.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.firebase.iid.FirebaseInstanceId;
import com.callalin.core.log.NXLog;

import java.io.IOException;
import java.lang.ref.WeakReference;

import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import kr.co.callalin.npaccount.listener.NPGCMListener;
import kr.co.callalin.npaccount.push.NXPPush;

public class NPGcmUtil {

    /**
     * Written together with PROPERTY_APP_VERSION, so a later read can tell whether the token
     * predates an app update.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final String TAG = "NPGCM";
    private static GoogleCloudMessaging gcm;
    private static String regid;
    /**
     * Set on each gcmInit call and read later by the background task, so the sender id of the
     * latest call is the one registered.
     */
    private static String senderID;

    /**
     * Returns true only when the availability check yields 0; the token arrives later through
     * listener. On any other result the listener receives that code and no registration is
     * attempted.
     */
    public static boolean gcmInit(final Activity activity, final NPGCMListener listener, boolean isSkipErrorDialog, String senderID) {
        boolean show_success = false;

        final Context ctx = activity.getApplicationContext();
        NPGcmUtil.senderID = senderID;
        // Result 1 gets an extra test: if the com.android.vending package is missing, the listener
        // gets 1 and the method returns false at once.
        int result = NPGoogleSignIn.isAvailable(activity, false);
        if (result == 1) {
            try {
                activity.getPackageManager().getApplicationInfo("com.android.vending", 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.i(TAG, "Android market is not installed");
                if (listener != null)
                    listener.onResult(1);
                return false;
            }

        }
        if (result != 0) {
            // The second argument is true unless isSkipErrorDialog is set; the return value of
            // this call is ignored, and the listener gets the first result.
            NPGoogleSignIn.isAvailable(activity, (!isSkipErrorDialog));
            if (listener != null)
                listener.onResult(result);
        } else {
            show_success = true;
            gcm = GoogleCloudMessaging.getInstance(activity);
            Runnable gcmInitRunnable = new Runnable() {

                @Override
                public void run() {
                    SharedPreferences prefs = getGcmPreferences(ctx);
                    regid = prefs.getString(PROPERTY_REG_ID, "");
                    if ("".equalsIgnoreCase(regid)) {
                        Log.i(TAG, "Registration not found.");
                        regid = "";
                    }
                    // Check if app was updated; if so, it must clear the
                    // registration ID
                    // since the existing regID is not guaranteed to work with
                    // the new
                    // app version.
                    int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
                    int currentVersion = getAppVersion(ctx);
                    // Integer.MIN_VALUE is the default for a missing version, so it never equals a
                    // real versionCode; for example, a token saved under 41 is dropped when the
                    // app now reports 42.
                    if (registeredVersion != currentVersion) {
                        Log.i(TAG, "App version changed.");
                        regid = "";
                    }
                    if ("".equalsIgnoreCase(regid)) {
                        // AsyncTask is meant to be executed from the UI thread, and this check
                        // runs on a worker thread, so the start is posted back.
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Log.i(TAG, "registerInBackground");
                                new RegisterTokenInBackground(ctx, listener).execute(null, null, null);
                            }
                        });

                    } else if (listener != null) {
                        // A valid cached token skips registration and reports 0, the same code a
                        // successful registration sends.
                        listener.onResult(0);

                    }
                }
            };
            Thread thread = new Thread(gcmInitRunnable);
            thread.start();

        }
        return show_success;
    }


    public static boolean gcmInit(final Activity activity, final String senderID) {
        return gcmInit(activity, null, false, senderID);
    }

    /**
     * Sets isSkipErrorDialog to true; note that the argument order differs from the full method.
     */
    public static boolean gcmInit(final Activity activity, final String senderID, final NPGCMListener listener) {
        return gcmInit(activity, listener, true, senderID);
    }

    /**
     * Stores the registration ID and app versionCode in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId   registration ID
     */
    private static void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);

        // commit writes synchronously, so the token and version are saved before doInBackground
        // returns and the listener is told.
        editor.commit();
    }

    public static void clearRegistrationId(Context context) {
        // Storing an empty token under the current version makes the next gcmInit treat it as
        // missing and register again.
        storeRegistrationId(context, "");
    }

    /**
     * Returns the cached token, or an empty string when none is stored or it was saved under
     * another versionCode; it never starts a registration.
     */
    public static String getRegistrationId(Context context) {
        String registrationId;
        final SharedPreferences prefs = getGcmPreferences(context);
        registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if ("".equalsIgnoreCase(registrationId)) {
            Log.i(TAG, "Registration not found.");
            registrationId = "";
        } else {
            int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
            int currentVersion = getAppVersion(context);
            if (registeredVersion != currentVersion) {
                Log.i(TAG, "App version changed.");
                registrationId = "";

            }
        }

        return registrationId;
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private static SharedPreferences getGcmPreferences(Context context) {

        // Every read and write goes through this one private preferences file, so gcmInit,
        // getRegistrationId and getPushToken see the same cache.
        return context.getSharedPreferences("NPAccountGCMPref", Context.MODE_PRIVATE);
    }


    /**
     * The context is held weakly so that the task does not keep it alive; the listener is kept
     * until the task finishes. If the context has been collected, the token is not stored.
     */
    private static class RegisterTokenInBackground extends AsyncTask<Void, Void, String> {
        private WeakReference<Context> ctx;
        private final NPGCMListener listener;
        /**
         * Stays SUCCESS unless an IOException occurs, which switches it to NETWORK_ERROR for
         * onPostExecute to report.
         */
        private int resultCode = ConnectionResult.SUCCESS;

        RegisterTokenInBackground(Context ctx, NPGCMListener listener) {
            this.ctx = new WeakReference<>(ctx);
            this.listener = listener;
        }

        @Override
        protected String doInBackground(Void... params) {
            String msg = "";
            try {
                // 1 selects GCM, anything else Firebase
                if (NXPPush.getPushServiceVersion() == 1) {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(ctx.get());
                    }
                    regid = gcm.register(senderID);
                } else {
                    regid = FirebaseInstanceId.getInstance().getToken(senderID, "FCM");
                }
                msg = "Device registered";
                sendRegistrationIdToBackend();

                // Reached only when the token request did not throw, so a failed request leaves
                // the previous cache as it was.
                storeRegistrationId(ctx.get(), regid);
            } catch (IOException ex) {
                msg = "Error :" + ex.getMessage();
                resultCode = ConnectionResult.NETWORK_ERROR;
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
                NXLog.debug(ex.toString());
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            Log.i(TAG, msg);
            if (listener != null) {
                listener.onResult(resultCode);
            }
        }
    }

    private static void sendRegistrationIdToBackend() {

    }

    /**
     * Unlike getRegistrationId, this returns the stored value without comparing app versions.
     */
    public static String getPushToken(Context context) {
        SharedPreferences prefs = getGcmPreferences(context);
        return prefs.getString(PROPERTY_REG_ID, "");
    }

}
