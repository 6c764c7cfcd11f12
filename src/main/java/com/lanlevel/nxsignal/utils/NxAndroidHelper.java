/*
 * Keeps one process-wide instance that holds the API key, a NxSignalOptions object and the main
 * Activity, and reports device and OS details read from android.os.Build. Callers get the instance
 * through getInstance and then read or replace its fields through the setters and getters.
 */
package com.lanlevel.nxsignal.utils;

import android.app.Activity;
import android.os.Build;

import com.lanlevel.nxsignal.NxSignalOptions;

public class NxAndroidHelper {

    private static NxAndroidHelper sharedInstance = null;

    private String apiKey;
    private NxSignalOptions options;
    private Activity mainActivity = null;

    /**
     * Lazily creates the single instance; synchronized so two threads calling at once cannot each
     * build one.
     */
    public static synchronized NxAndroidHelper getInstance(){
        if (sharedInstance == null){
            sharedInstance = new NxAndroidHelper();
        }

        return sharedInstance;
    }

    /**
     * Private so getInstance is the only way in; options start as a fresh NxSignalOptions, so
     * getOptions returns non-null until setOptions replaces it.
     */
    private NxAndroidHelper() {
        options = new NxSignalOptions();
    }

    public void setMainActivity(Activity mainActivity){
        this.mainActivity = mainActivity;
    }

    public String getApiKey(){
        return apiKey;
    }

    public NxSignalOptions getOptions(){
        return this.options;
    }

    public Activity getMainActivity(){ return this.mainActivity; }

    public String getDeviceName(){
        return Build.DEVICE;
    }

    public String getDeviceMake(){
        return Build.MANUFACTURER;
    }

    public String getDeviceModel(){
        return Build.MODEL;
    }

    public String getOSPlatform(){
        return "Android";
    }

    /**
     * Prefixes the Build release string, e.g. release "13" yields "Android 13".
     */
    public String getOSName(){
        return "Android " + Build.VERSION.RELEASE;
    }

    public void setApiKey(String apiKey){
        this.apiKey = apiKey;
    }

    public void setOptions(NxSignalOptions options){
        this.options = options;
    }

}
