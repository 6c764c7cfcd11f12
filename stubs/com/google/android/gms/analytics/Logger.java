// Stand-in for Google Analytics' com.google.android.gms.analytics.Logger (play-services-analytics,
// Google Maven only): the level at which the stand-in logs the hits it keeps.
package com.google.android.gms.analytics;

public interface Logger {
    final class LogLevel {
        public static final int VERBOSE = 0;
        public static final int INFO = 1;
        public static final int WARNING = 2;
    }

    void setLogLevel(int level);

    int getLogLevel();
}
