/*
 * Reads device facts. Screen width and height come in pixels from the default display's metrics,
 * the API level comes from Build, and network availability comes from the connectivity manager's
 * active network.
 */
package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class NXDeviceUtil {

    public static int getScreenWidth(WindowManager windowManager) {
        return getDisplayMetrics(windowManager).widthPixels;
    }

    public static int getScreenHeight(WindowManager windowManager) {
        return getDisplayMetrics(windowManager).heightPixels;
    }

    public static boolean isHighApiLevel(Context context, int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    /**
     * A null connectivity manager and no active network both give false. Otherwise the active
     * network must report itself connected, not merely present or connecting.
     */
    public static boolean isAvailableNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Both size getters fill a new DisplayMetrics from the default display on each call. The
     * values are pixels; dividing by the metrics' density gives dp.
     */
    private static DisplayMetrics getDisplayMetrics(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
