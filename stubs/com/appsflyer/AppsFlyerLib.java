// Stand-in for the AppsFlyer SDK's com.appsflyer.AppsFlyerLib (af-android-sdk, an aar this build
// can't use). Nothing is sent to AppsFlyer: once tracking has started, each event is recorded with
// the customer user id and currency of its time, unless tracking is disabled (see getTrackedEvents).
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final List<Map<String, Object>> trackedEvents = new ArrayList<Map<String, Object>>();
    private String devKey;
    private String customerUserId;
    private String currencyCode;
    private boolean trackingDisabled;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized void startTracking(Application application, String key) {
        devKey = key;
    }

    public synchronized void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public synchronized void setCurrencyCode(String code) {
        currencyCode = code;
    }

    public synchronized void setDeviceTrackingDisabled(boolean disabled) {
        trackingDisabled = disabled;
    }

    /** Records the event's values with "eventName", "customerUserId" and "currency" added. */
    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        // Events are dropped here while device tracking is disabled, whereas the AppsFlyer SDK
        // still sends them, anonymized.
        if (devKey == null || trackingDisabled) {
            Log.d("AppsFlyer", "not tracking, event dropped: " + eventName);
            return;
        }
        Map<String, Object> event = new HashMap<String, Object>(eventValues);
        event.put("eventName", eventName);
        event.put("customerUserId", customerUserId);
        event.put("currency", currencyCode);
        trackedEvents.add(event);
    }

    public synchronized List<Map<String, Object>> getTrackedEvents() {
        return new ArrayList<Map<String, Object>>(trackedEvents);
    }
}
