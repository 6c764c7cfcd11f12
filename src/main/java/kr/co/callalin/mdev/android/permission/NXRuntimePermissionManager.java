package kr.co.callalin.mdev.android.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.NXToyLocaleManager;

/**
 * Asks for runtime permissions and hands the answer, which the activity passes on through
 * onRequestPermissionsResult, to the listener of that request code.
 */
public class NXRuntimePermissionManager {

    /**
     * Made eagerly, so getInstance needs no lock.
     */
    private static final NXRuntimePermissionManager instance = new NXRuntimePermissionManager();

    /**
     * One listener per request code: asking again with a code still pending replaces the earlier
     * listener.
     */
    private final Map<Integer, NXRuntimePermissionListener> listeners = new HashMap<>();
    /**
     * Null uses the activity's own string for the confirm button.
     */
    private NXToyLocaleManager localeManager;

    public static NXRuntimePermissionManager getInstance() {
        return instance;
    }

    public void setLocaleManager(NXToyLocaleManager localeManager) {
        this.localeManager = localeManager;
    }

    public boolean checkGrantedPermission(Context context, String permission) {
        // Below M permissions are granted at install, so this is always true there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when there is at least one result and every one is granted.
     */
    public static boolean isGrantsAllPermission(int[] grantResults) {
        // No results, as when the request was cancelled, count as not granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the app's manifest asks for the permission.
     */
    public boolean isPermissionFromManifest(Activity activity, String permission) {
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            return packageInfo.requestedPermissions != null && Arrays.asList(packageInfo.requestedPermissions).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Asks at once, with no explanation first; permissions already granted are answered at once.
     */
    public void requestPermissionsWithoutExplanation(Activity activity, String[] permissions, int requestCode, NXRuntimePermissionListener listener) {
        boolean allGranted = true;
        for (String permission : permissions) {
            allGranted &= checkGrantedPermission(activity, permission);
        }
        // Answered at once with the same result for every permission; an empty array gives an
        // empty, all-granted answer. Below M, with two permissions one of which is ungranted, both
        // are reported denied.
        if (allGranted || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int[] grantResults = new int[permissions.length];
            Arrays.fill(grantResults, allGranted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            listener.onResult(requestCode, permissions, grantResults);
            return;
        }
        // The map is locked for both registration and removal.
        synchronized (listeners) {
            listeners.put(requestCode, listener);
        }
        // The listener is registered first, so the activity's answer finds it.
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * Asks for the permissions; when the user refused one of them before and an explanation is
     * given, the explanation is shown first and the request follows its confirmation.
     */
    public void requestPermissions(final Activity activity, final String[] permissions, final int requestCode, String explanation, final NXRuntimePermissionListener listener) {
        boolean explain = false;
        // An explanation is shown only when one is given and the platform has runtime permissions.
        if (explanation != null && !explanation.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                // Only for a permission not yet granted whose rationale Android asks for, which is
                // after an earlier refusal.
                explain |= !checkGrantedPermission(activity, permission) && activity.shouldShowRequestPermissionRationale(permission);
            }
        }
        if (!explain) {
            requestPermissionsWithoutExplanation(activity, permissions, requestCode, listener);
            return;
        }
        // The alert is not cancelable, so confirming is the only way on, and the request always
        // follows.
        showPermissionAlert(activity, explanation, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissionsWithoutExplanation(activity, permissions, requestCode, listener);
            }
        });
    }

    /**
     * The activity's answer to a request made here.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NXRuntimePermissionListener listener;
        synchronized (listeners) {
            // Removed, so each listener is answered once; codes not asked here are ignored.
            listener = listeners.remove(requestCode);
        }
        if (listener != null) {
            listener.onResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Tells why a permission is needed; the listener runs when the user confirms.
     */
    public void showPermissionAlert(Activity activity, String message, final View.OnClickListener listener) {
        String confirm = localeManager != null ? localeManager.getString(android.R.string.ok) : activity.getString(android.R.string.ok);
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // The listener receives the confirm button as its view.
                            listener.onClick(((AlertDialog) dialog).getButton(which));
                        }
                    }
                })
                .show();
    }
}
