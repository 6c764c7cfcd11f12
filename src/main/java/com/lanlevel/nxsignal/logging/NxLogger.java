package com.lanlevel.nxsignal.logging;

import android.util.Log;

import com.lanlevel.nxsignal.utils.NxAndroidHelper;

import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Static logger of the SDK. Messages are printf templates; a message is written to the Android
 * log only when console output is on in the current options and its level is at or above the
 * current level (fatal, error, warn, info, verbose; "debug" means verbose).
 */
public class NxLogger {

    private static final int LEVEL_FATAL = 0;
    private static final int LEVEL_ERROR = 1;
    private static final int LEVEL_WARN = 2;
    private static final int LEVEL_INFO = 3;
    private static final int LEVEL_VERBOSE = 4;

    /**
     * Lower numbers are more severe, and a message is written when its level is at most this
     * value. The default, warn, hides info and verbose. The field is volatile so a change made on
     * one thread is seen by loggers on other threads.
     */
    private static volatile int currentLogLevel = LEVEL_WARN;

    /**
     * An unknown or null name leaves the level unchanged.
     */
    public static void setCurrentLogLevelFromString(String level) {
        if (level == null) {
            return;
        }
        // Names are case-insensitive, and "warning" and "debug" are accepted as aliases.
        switch (level.toLowerCase(Locale.ENGLISH)) {
            case "fatal": currentLogLevel = LEVEL_FATAL; break;
            case "error": currentLogLevel = LEVEL_ERROR; break;
            case "warn": case "warning": currentLogLevel = LEVEL_WARN; break;
            case "info": currentLogLevel = LEVEL_INFO; break;
            case "verbose": case "debug": currentLogLevel = LEVEL_VERBOSE; break;
            default: break;
        }
    }

    /**
     * The flag is kept in the current options, so NxSignal.setOptions changes it too.
     */
    public static void setIsOutputLoggingToConsole(boolean outputLoggingToConsole) {
        NxAndroidHelper.getInstance().getOptions().setOutputLoggingToConsole(outputLoggingToConsole);
    }

    public static void fatal(String tag, String message, Object... args) {
        // Fatal messages go out at Android's ASSERT priority, the highest one.
        log(LEVEL_FATAL, Log.ASSERT, tag, message, args);
    }

    public static void error(String tag, String message, Object... args) {
        log(LEVEL_ERROR, Log.ERROR, tag, message, args);
    }

    public static void warn(String tag, String message, Object... args) {
        log(LEVEL_WARN, Log.WARN, tag, message, args);
    }

    public static void info(String tag, String message, Object... args) {
        log(LEVEL_INFO, Log.INFO, tag, message, args);
    }

    public static void verbose(String tag, String message, Object... args) {
        log(LEVEL_VERBOSE, Log.VERBOSE, tag, message, args);
    }

    private static void log(int level, int priority, String tag, String message, Object... args) {
        // Each call reads the console flag from the current options, so it follows options that
        // are replaced later.
        if (level > currentLogLevel || !NxAndroidHelper.getInstance().getOptions().isOutputLoggingToConsole()) {
            return;
        }
        // String.valueOf turns a null message into "null" instead of throwing.
        String text = String.valueOf(message);
        // Messages built by concatenation come without arguments and may hold a literal '%'.
        if (args != null && args.length > 0) {
            try {
                text = String.format(Locale.ENGLISH, text, args);
            } catch (IllegalFormatException e) {
                // A template that does not fit its arguments still logs, with the arguments
                // appended. For example, "n=%d" with "x" gives "n=%d [x]".
                text = text + " " + Arrays.toString(args);
            }
        }
        Log.println(priority, tag, text);
    }
}
