/*
 * Marks a paid transaction as PaymentCompleted and stops. It sets no next state, but Order treats
 * it as completed and hands the transaction to the caller, leaving delivery to the game and its
 * server as the logged steps describe.
 */
package com.callalin.platform.store.billing;

class OrderCompletePaymentState extends OrderState {
    private static final String TAG = OrderCompletePaymentState.class.getName();

    @Override
    void process(Order order) {
        Transaction transaction = order.getTransaction();
        Logger.d(TAG, "[Billing#"+order.getLoggerSerialNumber()+"] Waiting to Delivery" + " - " + transaction);
        transaction.setState(Transaction.State.PaymentCompleted);

        Logger.d(TAG, " Game must process below.");
        Logger.d(TAG, "1. Game        >>>  Game Server  - Request delivery item with Token");
        Logger.d(TAG, "2. Game Server >>>  Stamp Server - Validate item with Token");
        Logger.d(TAG, "3. Game Server                   - Delivery item");
        Logger.d(TAG, "4. Game Server >>>  Game         - Response delivery item with Token");
    }
}
