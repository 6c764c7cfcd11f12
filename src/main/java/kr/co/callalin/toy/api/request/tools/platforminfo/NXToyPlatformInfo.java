/*
 * Supplies platform details (OS, locale, country, two UUIDs, model) through an abstract API plus
 * one shared process-wide default. getDefaultPlatformInfo creates an instance of fixed constants
 * on first use, and setDefaultPlatformInfo replaces it. Both methods lock the class object, so
 * creation and replacement don't interleave.
 */
package kr.co.callalin.toy.api.request.tools.platforminfo;

import com.callalin.core.locale.NXLocale;

public abstract class NXToyPlatformInfo {

    /**
     * Shared default; while it is null, the next get call builds the built-in instance.
     */
    private static NXToyPlatformInfo defaultPlatformInfo = null;


    public static NXToyPlatformInfo getDefaultPlatformInfo(){
        synchronized(NXToyPlatformInfo.class ) {
            if (defaultPlatformInfo == null) {
                // Anonymous subclass that returns hard-coded constants from every method.
                defaultPlatformInfo = new NXToyPlatformInfo() {
                    @Override
                    public String getOS() {
                        return "A";
                    }

                    @Override
                    public NXLocale.LOCALE getLocale() {
                        return NXLocale.LOCALE.KO_KR;
                    }

                    @Override
                    public NXLocale.COUNTRY getCountry() {
                        return NXLocale.COUNTRY.Korea;
                    }

                    @Override
                    public String getUuid() {
                        return "SS";
                    }

                    @Override
                    public String getUuid2() {
                        return "AA";
                    }

                    @Override
                    public String getModel() {
                        return "Android";
                    }
                };
            }
            return defaultPlatformInfo;
        }
    }

    /**
     * Passing null clears the default, so the following get call recreates the built-in instance.
     */
    public static void setDefaultPlatformInfo(NXToyPlatformInfo platformInfo){
        synchronized(NXToyPlatformInfo.class ) {
            defaultPlatformInfo = platformInfo;
        }
    }

    public abstract String getOS();
    public abstract NXLocale.LOCALE getLocale();
    public abstract NXLocale.COUNTRY getCountry();
    public abstract String getUuid();
    public abstract String getUuid2();
    public abstract String getModel();
}
