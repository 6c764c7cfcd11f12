// Stand-in for Google Play services' com.google.android.gms.common.GoogleApiAvailability
// (play-services-base, Google Maven only). The stand-in Play services in stubs/ are always present,
// so availability is SUCCESS.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** A missing Play services install is what the user can fix (by installing it). */
    public boolean isUserResolvableError(int errorCode) {
        // Only SERVICE_MISSING counts here; the library also counts update-required and disabled
        // services.
        return errorCode == ConnectionResult.SERVICE_MISSING;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
