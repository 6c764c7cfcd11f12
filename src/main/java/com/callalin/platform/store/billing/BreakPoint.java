package com.callalin.platform.store.billing;

/**
 * The check every order transition passes: with no break point set, the order continues.
 */
class BreakPoint {
    private static final String TAG = BreakPoint.class.getName();

    interface ActionCallback {
        void onContinued(Error error);
    }

    static void checkContinue(String stateName, boolean isCompleted, ActionCallback callback) {
        Logger.v(TAG, "continue to " + stateName + (isCompleted ? " (completes the order)" : ""));
        // Always continues at once, with no error, on the caller's thread.
        callback.onContinued(null);
    }
}
