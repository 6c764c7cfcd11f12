/*
 * Reuses OrderConsumeState's processing with consume type "restore", then moves to
 * OrderCompletePaymentState.
 */
package com.callalin.platform.store.billing;

class OrderRefreshTokenState extends OrderConsumeState {
    private static final String TAG = OrderRefreshTokenState.class.getName();

    @Override
    protected OrderState getNextOrderState() {
        return new OrderCompletePaymentState();
    }

    @Override
    protected String getConsumeType() {
        return "restore";
    }
}
