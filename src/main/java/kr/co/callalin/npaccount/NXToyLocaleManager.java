/*
 * Shares one eagerly created instance that holds the application Context. It reads the SDK locale
 * and country codes from NXToyCommonPreferenceController on every call, so a newly stored value
 * shows up at once. Strings are looked up through NXLocalizedString with that stored locale code
 * rather than the device configuration.
 */
package kr.co.callalin.npaccount;

import android.content.Context;
import android.content.res.Resources;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;

import kr.co.callalin.mdev.android.util.NXLocalizedString;

/**
 * The SDK's own locale and country (kept in the common preferences, which may differ from the
 * device's) and its strings in that locale.
 */
public class NXToyLocaleManager {

    /**
     * Created when the class loads, so both getInstance overloads return this same object.
     */
    private static final NXToyLocaleManager instance = new NXToyLocaleManager();

    /**
     * Null until getInstance(Context) is called with a non-null context; getString passes it on
     * unchanged.
     */
    private Context applicationContext;

    public static NXToyLocaleManager getInstance() {
        return instance;
    }

    public static NXToyLocaleManager getInstance(Context context) {
        if (context != null) {
            // Only the application context is kept, so the singleton never holds an Activity; a
            // null argument leaves the stored context as it was.
            instance.applicationContext = context.getApplicationContext();
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public NXLocale.LOCALE getLocale() {
        return NXLocale.getLocaleCode(NXToyCommonPreferenceController.getInstance().getLocale());
    }

    public NXLocale.COUNTRY getCountry() {
        return NXLocale.getCountryCode(NXToyCommonPreferenceController.getInstance().getCountry());
    }

    public String getString(int resId) {
        return getString(resId, NXToyCommonPreferenceController.getInstance().getLocale());
    }

    public String getString(int resId, String localeCode) {
        return NXLocalizedString.getText(applicationContext, localeCode, resId);
    }

    /**
     * The string, or defaultString when the resource does not exist.
     */
    public String getStringEx(int resId, String defaultString) {
        try {
            return getString(resId);
        } catch (Resources.NotFoundException e) {
            return defaultString;
        }
    }
}
