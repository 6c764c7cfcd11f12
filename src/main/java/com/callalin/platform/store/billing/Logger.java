/*
 * Gates debug logging behind one static flag and mirrors each emitted line both to Android's Log
 * and, as a formatted string, to registered listeners. A lazily created singleton owns the
 * listener list, while the flag is static and independent of it. Nothing is written or forwarded
 * while the flag is false, which is its default.
 */
package com.callalin.platform.store.billing;

import android.util.Log;

import java.util.ArrayList;

public class Logger {
    private static Logger logger;
    private static boolean debugEnabled = false;
    private ArrayList<LogListener> logListeners;
    /**
     * Creates the singleton and its listener list together under the class lock, so the list
     * exists before any caller can see the instance.
     */
    public static Logger getLogger() {
        synchronized (Logger.class) {
            if (logger == null) {
                logger = new Logger();
                logger.logListeners = new ArrayList<>();
            }
            return logger;
        }
    }

    /**
     * Listeners are kept in insertion order and duplicates are allowed; removeLogListener removes
     * one occurrence.
     */
    public static void addLogListener(LogListener listener) {
        getLogger().logListeners.add(listener);
    }

    public static void removeLogListener(LogListener listener) {
        getLogger().logListeners.remove(listener);
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Writes through Log.d and forwards with an I/ prefix, so listeners see verbose lines as info
     * lines.
     */
    public static void v(String tag, String msg) {
        if (isDebugEnabled()) {
            android.util.Log.d(tag, msg);

            if (getLogger().logListeners == null || getLogger().logListeners.isEmpty()) {
                return;
            }
            for (LogListener listener : getLogger().logListeners) {
                listener.onLog(new StringBuilder().append("I/").append(tag).append(": ").append(msg).toString());
            }
        }
    }

    public static void d(String tag, String msg) {
        if (isDebugEnabled()) {
            android.util.Log.d(tag, msg);

            if (getLogger().logListeners == null || getLogger().logListeners.isEmpty()) {
                return;
            }
            for (LogListener listener : getLogger().logListeners) {
                // Listener text follows logcat style: d("Order", "start") forwards "D/Order:
                // start".
                listener.onLog(new StringBuilder().append("D/").append(tag).append(": ").append(msg).toString());
            }
        }
    }

    public static void w(String tag, String msg) {
        if (isDebugEnabled()) {
            android.util.Log.w(tag, msg);

            if (getLogger().logListeners == null || getLogger().logListeners.isEmpty()) {
                return;
            }
            for (LogListener listener : getLogger().logListeners) {
                listener.onLog(new StringBuilder().append("W/").append(tag).append(": ").append(msg).toString());
            }
        }
    }

    /**
     * Error lines are dropped like the others when debug is off, so failures stay invisible until
     * setDebugEnabled(true) is called.
     */
    public static void e(String tag, String msg) {
        if (isDebugEnabled()) {
            android.util.Log.e(tag, msg);

            if (getLogger().logListeners == null || getLogger().logListeners.isEmpty()) {
                return;
            }
            for (LogListener listener : getLogger().logListeners) {
                listener.onLog(new StringBuilder().append("E/").append(tag).append(": ").append(msg).toString());
            }
        }
    }

    public interface LogListener {
        void onLog(String message);
    }
}
