/*
 * Cancels a transaction on the server by its stamp id. On success the order ends with the
 * transaction Canceled; on any error it is routed through OrderFailState.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.store.billing.request.NXToyCancelRequest;
import com.callalin.platform.store.internal.Utility;

class OrderCancelState extends OrderState {
    private static final String TAG = OrderCancelState.class.getName();

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        Logger.d(TAG, "[Billing#"+order.getLoggerSerialNumber()+"]");

        String stampId = transaction.getStampId();

        // Without a stamp id there is nothing to cancel, so the order fails without a request; the
        // default message doubles as the error detail.
        if (Utility.isNullOrEmpty(stampId)) {
            Constants.ErrorCode eCode = Constants.ErrorCode.ParameterInvalidError;
            transaction.setError(Error.createError(eCode.getValue(), eCode.getMessage(), eCode.getMessage()));

            order.setOrderState(new OrderFailState());
        }
        else {
            // The reason code and text are fixed, so every cancel is recorded as a user cancel.
            NXToyCancelRequest request = new NXToyCancelRequest(stampId, "user_cancel", "canceled by user");
            NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                @Override
                public void onComplete(NXToyResult result) {
                    // Any non-success code is translated into a store error and the order fails,
                    // leaving the transaction state unchanged until OrderFailState sets Failed.
                    if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        transaction.setError(Error.createError(Utility.wrappingToyErrorToStoreErrorCode(result.errorCode), result.errorText, result.errorDetail));
                        order.setOrderState(new OrderFailState());
                        return;
                    }

                    transaction.setState(Transaction.State.Canceled);
                    order.setOrderState(new OrderCompleteState());
                }
            });
        }
    }
}
