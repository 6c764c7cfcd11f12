/*
 * Asks the stamp server to finish the order's transaction using its stamp token, then moves the
 * order on from the callback. On success the transaction is marked Finished and the order gets
 * OrderCompleteState. On error the error is stored on the transaction and the order gets
 * OrderFailState. The state change happens inside the callback, which may run during process
 * itself when the token is null or empty.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.api.FinishRequest;
import com.callalin.platform.store.billing.api.StampApiError;
import com.callalin.platform.store.billing.api.StampApiRequest;


import org.json.JSONObject;

class OrderFinishState extends OrderState {
    private final static String TAG = OrderFinishState.class.getName();

    @Override
    void process(Order currentOrder) {
        Transaction transaction = currentOrder.getTransaction();

        Logger.d(TAG, "[Billing#" + currentOrder.getLoggerSerialNumber() + "]");
        FinishRequest.request(transaction.getStampToken(), new FinishCallback(currentOrder));
    }

    /**
     * Keeps the order passed to process, so the later reply updates that same order.
     */
    private class FinishCallback implements StampApiRequest.Callback {
        private Order order;

        public FinishCallback(Order order) {
            this.order = order;
        }

        @Override
        public void onResponse(JSONObject result) {
            Transaction transaction = order.getTransaction();
            transaction.setState(Transaction.State.Finished);
            order.setOrderState(new OrderCompleteState());
        }

        @Override
        public void onError(StampApiError error) {
            Transaction transaction = order.getTransaction();
            transaction.setError(error);
            order.setOrderState(new OrderFailState());
        }
    }
}
