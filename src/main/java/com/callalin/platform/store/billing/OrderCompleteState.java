/*
 * Terminal state that only logs; Order treats it as completed and fires the callback.
 */
package com.callalin.platform.store.billing;

class OrderCompleteState extends OrderState {
    private static final String TAG = OrderCompleteState.class.getName();

    @Override
    void process(Order order) {
        Logger.d(TAG, "[Billing#" + order.getLoggerSerialNumber() + "]");
    }
}
