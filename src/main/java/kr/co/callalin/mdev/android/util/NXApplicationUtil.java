/*
 * Reads typed values from the application's manifest meta-data. Each public getter passes a type
 * selector to getAppMetaData. That method fetches the package's ApplicationInfo, picks the
 * matching Bundle getter in a switch, and returns the value boxed for the caller to cast back.
 */
package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class NXApplicationUtil {
    /**
     * Selectors for the switch in getAppMetaData; any other value leaves the result null.
     */
    private static final int APP_INFO_META_TYPE_INT = 0;
    private static final int APP_INFO_META_TYPE_STRING = 1;
    private static final int APP_INFO_META_TYPE_BOOLEAN = 2;
    private static final int APP_INFO_META_TYPE_DOUBLE = 3;
    private static final int APP_INFO_META_TYPE_FLOAT = 4;

    public static int getAppMetaDataTypeInteger(Context context, String name) {
        // An absent key yields 0 from Bundle.getInt, not -1; the -1 remains only when the catch
        // runs.
        int result = -1;
        try {
            result = (Integer)getAppMetaData(context, APP_INFO_META_TYPE_INT, name);
        } catch(NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getAppMetaDataTypeString(Context context, String name) {
        // Returns null when the key is absent, since Bundle.getString defaults to null.
        return (String)getAppMetaData(context, APP_INFO_META_TYPE_STRING, name);
    }

    public static boolean getAppMetaDataTypeBoolean(Context context, String name) {
        // Absent keys give false, the Bundle.getBoolean default.
        boolean result = false;
        try {
            result = (Boolean)getAppMetaData(context, APP_INFO_META_TYPE_BOOLEAN, name);
        } catch(NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static double getAppMetaDataTypeDouble(Context context, String name) {
        double result = -1;
        try {
            result = (Double)getAppMetaData(context, APP_INFO_META_TYPE_DOUBLE, name);
        } catch(NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static float getAppMetaDataTypeFloat(Context context, String name) {
        float result = -1;
        try {
            result = (Float)getAppMetaData(context, APP_INFO_META_TYPE_FLOAT, name);
        } catch(NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static Object getAppMetaData(Context context, int type, String name) {
        Object result = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A null metaData becomes an empty Bundle, so a manifest with no meta-data returns
            // each type's default: 0, null, false, 0.0 or 0.0f.
            Bundle metaData = appInfo.metaData != null ? appInfo.metaData : new Bundle();
            switch (type) {
                case APP_INFO_META_TYPE_INT:
                    // A key stored with another type also yields the default; a string "5" read
                    // here returns 0.
                    result = metaData.getInt(name);
                    break;
                case APP_INFO_META_TYPE_STRING:
                    result = metaData.getString(name);
                    break;
                case APP_INFO_META_TYPE_BOOLEAN:
                    result = metaData.getBoolean(name);
                    break;
                case APP_INFO_META_TYPE_DOUBLE:
                    result = metaData.getDouble(name);
                    break;
                case APP_INFO_META_TYPE_FLOAT:
                    result = metaData.getFloat(name);
                    break;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On this failure the result stays null.
            e.printStackTrace();
        }
        return result;
    }
}
