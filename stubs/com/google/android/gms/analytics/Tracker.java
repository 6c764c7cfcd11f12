// Stand-in for Google Analytics' com.google.android.gms.analytics.Tracker (play-services-analytics,
// Google Maven only). A hit is the tracker's own values (measurement protocol keys such as "&tid",
// "&uid", "&cd") with the hit's values over them; it is kept instead of sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final GoogleAnalytics analytics;
    private final Map<String, String> values = new HashMap<String, String>();
    private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        values.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        if (analytics.appOptOut) {
            return;
        }
        Map<String, String> sent = new HashMap<String, String>(values);
        sent.putAll(hit);
        synchronized (sentHits) {
            sentHits.add(sent);
        }
        if (analytics.getLogger().getLogLevel() <= Logger.LogLevel.INFO) {
            Log.i("GAv4", "hit " + sent);
        }
    }

    /** The hits this tracker was given, oldest first. */
    public List<Map<String, String>> getSentHits() {
        synchronized (sentHits) {
            return new ArrayList<Map<String, String>>(sentHits);
        }
    }
}
