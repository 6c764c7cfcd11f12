/*
 * Splits a locale code at underscores into language and country, then reads the string from a
 * context configured for that locale. A null or empty code reads it from the given context as it
 * is.
 */
package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Looks up a string resource in a given locale ("ko_KR", "ja_JP", ...) rather than the device's.
 */
public class NXLocalizedString {

    public static String getText(Context context, String localeCode, int resId) {
        if (localeCode == null || localeCode.length() == 0) {
            return context.getString(resId);
        }
        // "ko_KR" gives Locale("ko", "KR") and "ja" gives Locale("ja"). Any part after the second
        // is ignored.
        String[] parts = localeCode.split("_");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        // The configuration is copied so the given context's own resources keep the device locale.
        // Only the context made from the copy uses the new locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration).getString(resId);
    }
}
