package com.callalin.platform.store.billing;

/**
 * Called with the transaction before each order state processes it.
 */
class Processor {
    private static final String TAG = Processor.class.getName();

    static void willProcess(Transaction transaction) {
        // Only logs the state; the transaction is not changed.
        Logger.v(TAG, "state:" + transaction.getState());
    }
}
