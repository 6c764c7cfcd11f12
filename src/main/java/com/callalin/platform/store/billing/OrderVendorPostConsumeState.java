/*
 * Marks the transaction VendorPostConsumed and moves straight to OrderCompletePaymentState,
 * without contacting the vendor or the server.
 */
package com.callalin.platform.store.billing;

class OrderVendorPostConsumeState extends OrderState {
    private static final String TAG = OrderVendorPostConsumeState.class.getName();

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();

        Logger.d(TAG, "[Billing#" + order.getLoggerSerialNumber() + "]");
        transaction.setState(Transaction.State.VendorPostConsumed);

        order.setOrderState(new OrderCompletePaymentState());
    }
}
