/*
 * Calls the Adjust SDK only through Reflection, by class and method name. Most calls are wrapped,
 * so a failure is logged via NXLog and the next step still runs. init builds an AdjustConfig from
 * the token and IDs that KeyBundleLoader supplies, may set an app secret, starts the SDK, tracks
 * an open event and reports the launch deep link. It also registers lifecycle callbacks that
 * report later deep links, pauses and resumes. trackingEvent sends purchases with revenue, and
 * sends other events only after a checkEventRunable check.
 */
package com.callalin.mpub.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.List;

@SuppressWarnings("rawtypes")
class AdjustAdapter implements IAdapter{

    /**
     * Holds the last deep link passed to appWillOpenUrl. A URI equal to it is skipped, so a launch
     * intent seen by init and then by onActivityResumed is reported once.
     */
    private static Uri adjustDeeplinkUri = null;

    /**
     * Filled from AdjustConfig's environment constants in init. If those reads fail, the fields
     * keep their previous values, which are null on the first call.
     */
    private Object envSandbox;
    private Object logLevel;
    private Object envProduction;

    public AdjustAdapter() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public void init(Activity activity, boolean isDebug) {
        // Both IDs come from the "ADJUST" section of the key bundle. Without a token nothing is
        // set up, not even the lifecycle callbacks.
        String appToken = KeyBundleLoader.getDefaultInstance(activity).getEventIdForTrackEvent("ADJUST", "TOKEN");
        String openEventId = KeyBundleLoader.getDefaultInstance(activity).getEventIdForTrackEvent("ADJUST", "OPEN");

        if (appToken == null) {
            return;
        }

        String env;

        try {
            envSandbox = Reflection.readField("com.adjust.sdk.AdjustConfig", "ENVIRONMENT_SANDBOX");
            envProduction = Reflection.readField("com.adjust.sdk.AdjustConfig", "ENVIRONMENT_PRODUCTION");
        } catch (Exception e) {
            NXLog.e("Error when read Constants Fields.");
        }

        if (isDebug) {
            env = (String) envSandbox;
        } else {
            env = (String) envProduction;
        }

        Object config;

        // Uses the AdjustConfig constructor taking (Context, String, String) with the token and
        // the chosen environment. A null result ends init before the SDK is started.
        config = Reflection.createInstance("com.adjust.sdk.AdjustConfig",
                new Class[] {Context.class, String.class, String.class},
                activity, appToken, env);

        if (config == null) {
            NXLog.e("Error when createInstance : AdjustConfig");
            return;
        }

        if (isDebug) {
            try {
                // The config gets LogLevel.VERBOSE only when isDebug is true.
                logLevel = Reflection.readEnumConstants("com.adjust.sdk.LogLevel", "VERBOSE");
            } catch (Throwable e) {
                NXLog.e("Error when read Enum Constants (LogLevel)");
            }

            try {
                Reflection.invokeInstanceMethod(config, "setLogLevel", new Class[] {Reflection.forName("com.adjust.sdk.LogLevel")}, logLevel);
            } catch (Throwable e) {
                NXLog.e("Error when Invoke Method : setLogLevel");
            }
        }

        List<Long> appInfo = KeyBundleLoader.getDefaultInstance(activity).getAppInfo();

        Long appInfoId = 0L;
        Long appInfo1 = 0L;
        Long appInfo2 = 0L;
        Long appInfo3 = 0L;
        Long appInfo4 = 0L;

        // The secret needs exactly five values. A null list or any other size skips both
        // setAppSecret and the clearing loop below.
        if (appInfo != null && appInfo.size() == 5) {
            appInfoId = appInfo.get(0);
            appInfo1 = appInfo.get(1);
            appInfo2 = appInfo.get(2);
            appInfo3 = appInfo.get(3);
            appInfo4 = appInfo.get(4);

            if (isDebug) {
                NXLog.d(String.format("appInfo ID: %d\nappInfo 1: %d\nappInfo 2: %d\nappInfo 3: %d\nappInfo 4: %d\n",appInfoId, appInfo1, appInfo2, appInfo3, appInfo4));
            }

            // If any of the five values is zero, as with the 0L defaults, no secret is set.
            if (appInfoId != 0 && appInfo1 != 0 && appInfo2 != 0 && appInfo3 != 0 && appInfo4 != 0) {
                try {
                Reflection.invokeInstanceMethod(config, "setAppSecret", new Class[] {long.class, long.class, long.class, long.class, long.class}, appInfoId, appInfo1, appInfo2, appInfo3, appInfo4);
                } catch (Throwable e) {
                    NXLog.e("Error when Invoke Method : setAppSecret");
                }
            }

            // Clear the app secret values from the list
            for (int i = 0; i < appInfo.size(); i++) {
                appInfo.set(i, 0L);
            }
        }

        try {
            // Starts the SDK with the config. This runs even if setLogLevel or setAppSecret
            // failed.
            Reflection.invokeStaticMethod("com.adjust.sdk.Adjust", "onCreate", new Class[] {Reflection.forName("com.adjust.sdk.AdjustConfig")}, config);
        } catch (Throwable e) {
            NXLog.e("Invoke Method Error : Adjust.onCreate");
        }

        // Registered on the Application, so the callbacks fire for every activity of the app, not
        // only this one.
        activity.getApplication().registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

        // The open event carries the uid callback parameter taken from NXAdsInstance.userID.
        if (openEventId != null) {
            Object AdjustEvent = Reflection.createInstance("com.adjust.sdk.AdjustEvent", new Class[]{String.class}, openEventId);

            try {
                Reflection.invokeInstanceMethod(AdjustEvent, "addCallbackParameter", new Class[] {String.class, String.class}, "uid", NXAdsInstance.userID);
            } catch (Throwable e) {
                NXLog.e("Error when invoke instance Method : AdjustEvent.addCallbackParameter.");
            }
            try {
                Reflection.invokeStaticMethod("com.adjust.sdk.Adjust", "trackEvent", new Class[] {Reflection.forName("com.adjust.sdk.AdjustEvent")}, AdjustEvent);
            } catch (Throwable e) {
                NXLog.e("Error when invoke static Mehotd : Adjust.trackEvent");
            }
        }

        try {
            Intent intent = activity.getIntent();
            if (intent != null)  {
                Uri deepLinkUri = intent.getData();
                // Same check as onActivityResumed: a URI is forwarded only if it differs from the
                // last one, and it is recorded after the call.
                if (deepLinkUri != null && !deepLinkUri.equals(adjustDeeplinkUri)) {
                    Reflection.invokeStaticMethod("com.adjust.sdk.Adjust", "appWillOpenUrl", new Class[] {Uri.class}, deepLinkUri);

                    adjustDeeplinkUri = deepLinkUri;
                }
            }
        } catch (Throwable e) {
            NXLog.e("Error while loading intent data");
        }
    }

    @Override
    public void trackingEvent(Activity activity, String itemID, double price, String currency, String event) {
        // The event name is also the lookup key, for example "PURCHASE" under "ADJUST". Without an
        // ID the event is dropped.
        String eventID = KeyBundleLoader.getDefaultInstance(activity).getEventIdForTrackEvent("ADJUST", event);
        if (eventID == null) {
            return;
        }

        // Purchases skip checkEventRunable. They carry price and currency as revenue, and itemID
        // is not sent.
        if (event.equals("PURCHASE")) {
            Object AdjustEvent = Reflection.createInstance("com.adjust.sdk.AdjustEvent", new Class[] {String.class}, eventID);

            try {
                Reflection.invokeInstanceMethod(AdjustEvent, "setRevenue", new Class[] {double.class, String.class}, price, currency);
            } catch (Throwable e) {
                NXLog.e("Error when invoke instance Method : setRevenue");
            }

            try {
                Reflection.invokeInstanceMethod(AdjustEvent, "addCallbackParameter", new Class[] {String.class, String.class}, "uid", NXAdsInstance.userID);
            } catch (Throwable e) {
                NXLog.e("Error when invoke instance Method : addCallbackParameter");
            }

            try {
                Reflection.invokeStaticMethod("com.adjust.sdk.Adjust", "trackEvent", new Class[] {Reflection.forName("com.adjust.sdk.AdjustEvent")}, AdjustEvent);
            } catch (Throwable e) {
                NXLog.e("Error when invoke static Method : Adjust.trackEvent");
            }
        } else {
            // Other events are sent only when checkEventRunable returns true for this event and
            // "ADJUST".
            if (!KeyBundleLoader.getDefaultInstance(activity).checkEventRunable(activity, event, "ADJUST")) {
                return;
            }
            Object adjustEvent = Reflection.createInstance("com.adjust.sdk.AdjustEvent", new Class[] {String.class}, eventID);

            try {
                Reflection.invokeInstanceMethod(adjustEvent, "addCallbackParameter", new Class[] {String.class, String.class}, "uid", NXAdsInstance.userID);
            } catch (Throwable e) {
                NXLog.e("Error when invoke instance Method : addCallbackParameter");
            }

            // The device ID parameter is added only when NXAdsInstance holds one.
            if (NXAdsInstance.nexonDeviceID != null) {
                try {
                    Reflection.invokeInstanceMethod(adjustEvent, "addCallbackParameter", new Class[] {String.class, String.class}, "nexon_device_id", NXAdsInstance.nexonDeviceID);
                } catch (Throwable e) {
                    NXLog.e("Error when invoke instance Method : addCallbackParameter");
                }
            }

            try {
                Reflection.invokeStaticMethod("com.adjust.sdk.Adjust", "trackEvent", new Class[] {Reflection.forName("com.adjust.sdk.AdjustEvent")}, adjustEvent);
            } catch (Throwable e) {
                NXLog.e("Error when invoke static Method : Adjust.trackEvent");
            }
        }
    }

    /**
     * Resumes Adjust by hand. The callbacks make the same call in onActivityResumed.
     */
    public void onResume() {
        try {
            Reflection.invokeStaticMethod("com.adjust.sdk.Adjust", "onResume", null, null);
        } catch (Throwable e) {
            NXLog.e("Error when invoke static Method : Adjust.onResume");
        }
    }

    // Restores user state and forwards deep links and resume/pause events to Adjust
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Restores what onActivitySaveInstanceState stored. A bundle without "userId" falls
            // back to the device's ANDROID_ID, and a missing "debugMode" falls back to false. A
            // first launch has a null bundle and changes nothing.
            if (savedInstanceState != null) {
                NXAdsInstance.userID = savedInstanceState.getString("userId", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
                NXAdsInstance.debugMode = savedInstanceState.getBoolean("debugMode", false);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        @SuppressWarnings("unchecked")
        public void onActivityResumed(Activity activity) {
            // Deep link on resume
            try {
                Intent intent = activity.getIntent();
                if (intent != null) {
                    Uri deepLinkUri = intent.getData();
                    // Compares against the shared adjustDeeplinkUri, so a URI already reported by
                    // init or by an earlier resume is not sent again. The field is updated even if
                    // appWillOpenUrl failed.
                    if (deepLinkUri != null && !deepLinkUri.equals(adjustDeeplinkUri)) {
                        try {
                            Reflection.invokeStaticMethod("com.adjust.sdk.Adjust", "appWillOpenUrl", new Class[] {Uri.class}, deepLinkUri);
                        } catch (Throwable e) {
                            NXLog.e("Error when invoke static Method : Adjust.appWillOpenUrl");
                        }

                        adjustDeeplinkUri = deepLinkUri;
                    }
                }
            } catch (Throwable e) {
                NXLog.e("Error while loading intent data");
            }

            try {
                // Runs for every resumed activity, after the deep link check.
                Reflection.invokeStaticMethod("com.adjust.sdk.Adjust", "onResume", null, null);
            } catch (Throwable e) {
                NXLog.e("Error when invoke static method : Adjust.onResume");
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            try {
                // Matches the onResume call above, once per activity pause.
                Reflection.invokeStaticMethod("com.adjust.sdk.Adjust", "onPause", null, null);
            } catch (Throwable e) {
                NXLog.e("Error when invoke static method : Adjust.onPause");
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            // These keys are the ones onActivityCreated reads back.
            outState.putString("userId", NXAdsInstance.userID);
            outState.putBoolean("debugMode", NXAdsInstance.debugMode);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
