// Stand-in for the Adjust SDK's com.adjust.sdk.Adjust (adjust-android, an aar this build can't
// use). Nothing is sent to Adjust: once started with a valid config it records the events it
// tracks and the deep links it is given, so that a test can read them (getTrackedEvents,
// getOpenedUrls, getReferrer) and clear them (reset).
package com.adjust.sdk;

import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    private static final String TAG = "Adjust";
    private static final List<AdjustEvent> trackedEvents = new ArrayList<AdjustEvent>();
    private static final List<Uri> openedUrls = new ArrayList<Uri>();
    private static AdjustConfig config;
    private static boolean resumed;
    private static String referrer;

    /** Starts the SDK; a config without an app token or environment leaves it stopped. */
    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        // Only nulls are checked here. The real SDK also refuses a malformed app token or an
        // unknown environment.
        if (adjustConfig == null || adjustConfig.appToken == null || adjustConfig.environment == null) {
            Log.e(TAG, "config not valid, Adjust not started");
            return;
        }
        config = adjustConfig;
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.e(TAG, "Adjust not started, event dropped: " + event);
            return;
        }
        trackedEvents.add(event);
        Log.d(TAG, "tracked " + event);
    }

    public static synchronized void appWillOpenUrl(Uri url) {
        if (url == null) {
            return;
        }
        openedUrls.add(url);
    }

    public static synchronized void onResume() {
        resumed = true;
    }

    public static synchronized void onPause() {
        resumed = false;
    }

    static synchronized void setReferrer(String installReferrer) {
        referrer = installReferrer;
    }

    public static synchronized boolean isResumed() {
        return resumed;
    }

    public static synchronized List<AdjustEvent> getTrackedEvents() {
        return new ArrayList<AdjustEvent>(trackedEvents);
    }

    public static synchronized List<Uri> getOpenedUrls() {
        return new ArrayList<Uri>(openedUrls);
    }

    public static synchronized String getReferrer() {
        return referrer;
    }

    /** Stops the SDK and forgets what it recorded. */
    public static synchronized void reset() {
        trackedEvents.clear();
        openedUrls.clear();
        config = null;
        resumed = false;
        referrer = null;
    }
}
