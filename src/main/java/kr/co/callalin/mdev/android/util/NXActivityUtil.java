/*
 * Asks the package manager about activities: whether any activity can handle an intent, and which
 * class the app's own launch intent opens.
 */
package kr.co.callalin.mdev.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class NXActivityUtil {

    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that declare CATEGORY_DEFAULT, the ones an
        // implicit startActivity can reach, so true means starting this intent finds a handler.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * The class name of the app's launcher activity, or null.
     */
    public static String getLuancherActivityName(Activity activity) {
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        return launchIntent == null || launchIntent.getComponent() == null ? null : launchIntent.getComponent().getClassName();
    }
}
