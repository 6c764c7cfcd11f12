/*
 * Each getter uses the Context method on API levels that have it and falls back to the older
 * Resources method below that level. The resource id is passed on unchanged either way.
 */
package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * Resource getters that work on old and new API levels alike.
 */
public class NXResourcesUtil {

    public static int getColorByResId(Context context, int resId) {
        // From API 23 colors and color state lists are read through the context, which applies its
        // theme. The Resources calls below take no theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(resId);
        }
        return context.getResources().getColor(resId);
    }

    public static ColorStateList getColorStateListByResId(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColorStateList(resId);
        }
        return context.getResources().getColorStateList(resId);
    }

    public static Drawable getDrawableByResId(Context context, int resId) {
        // Context.getDrawable exists from API 21, so the cut-off here is lower than for the color
        // getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(resId);
        }
        return context.getResources().getDrawable(resId);
    }
}
