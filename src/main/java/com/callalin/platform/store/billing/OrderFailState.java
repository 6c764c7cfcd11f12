/*
 * Marks the transaction Failed and hands over to OrderCompleteState, which Order treats as
 * completed so the caller is notified.
 */
package com.callalin.platform.store.billing;

class OrderFailState extends OrderState {
    private static final String TAG = OrderFailState.class.getName();

    @Override
    void process(Order order) {
        Transaction transaction = order.getTransaction();
        Logger.d(TAG, "[Billing#"+order.getLoggerSerialNumber()+"]");

        transaction.setState(Transaction.State.Failed);
        order.setOrderState(new OrderCompleteState());
    }
}
