// Stand-in for Google Analytics' com.google.android.gms.analytics.GoogleAnalytics
// (play-services-analytics, Google Maven only). Nothing is sent to Google: each tracker keeps the
// hits it is given (see Tracker.getSentHits) and logs them; with the app opted out it keeps none.
// The trackers made are kept (getTrackers).
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Logger logger = new Logger() {
        private int logLevel = Logger.LogLevel.WARNING;

        @Override
        public void setLogLevel(int level) {
            logLevel = level;
        }

        @Override
        public int getLogLevel() {
            return logLevel;
        }
    };
    private final List<Tracker> trackers = new ArrayList<Tracker>();
    volatile boolean appOptOut;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker(this, trackingId);
        synchronized (trackers) {
            trackers.add(tracker);
        }
        return tracker;
    }

    /** The trackers made, oldest first. */
    public List<Tracker> getTrackers() {
        synchronized (trackers) {
            return new ArrayList<Tracker>(trackers);
        }
    }

    public Logger getLogger() {
        return logger;
    }

    public void setAppOptOut(boolean optOut) {
        appOptOut = optOut;
    }
}
