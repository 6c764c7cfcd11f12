/*
 * Asks the server to consume a transaction by stamp id, then stores the returned stamp token and
 * product id and moves on. The consume type, the state written on success and the next state come
 * from overridable hooks, so a subclass can reuse the request and checks with another type such as
 * the restore type declared here. This class itself sends a normal consume that ends in Consumed
 * and leads to OrderVendorPostConsumeState. Every failure goes to OrderFailState.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.store.billing.request.NXToyConsumeRequest;
import com.callalin.platform.store.billing.result.NXToyConsumeResult;
import com.callalin.platform.store.internal.Utility;

import java.util.List;

class OrderConsumeState extends OrderState {
    private final static String TAG = OrderConsumeState.class.getName();
    public static final String CONSUME_TYPE_NORMAL = "normal";
    public static final String CONSUME_TYPE_RESTORE = "restore";


    /**
     * Of the hooks, the next state and the completion state are read only after a valid server
     * response, while the consume type is read before the request.
     */
    protected OrderState getNextOrderState() {
        return new OrderVendorPostConsumeState();
    }

    protected Transaction.State getCompletionState() {
        return Transaction.State.Consumed;
    }

    protected String getConsumeType() {
        return CONSUME_TYPE_NORMAL;
    }

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        Logger.d(TAG, "[Billing#" + order.getLoggerSerialNumber() + "] Attempt to server consume");

        String stampId = transaction.getStampId();
        String consumeType = getConsumeType();
        // Both the stamp id and the consume type must be non-empty, otherwise no request is sent.
        if (!Utility.isNullOrEmpty(stampId) && !Utility.isNullOrEmpty(consumeType) ) {
            NXToyConsumeRequest request = new NXToyConsumeRequest(stampId, consumeType);
            NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                @Override
                public void onComplete(NXToyResult toyResult) {
                    if (toyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        Transaction transaction = order.getTransaction();
                        transaction.setError(Error.createError(Utility.wrappingToyErrorToStoreErrorCode(toyResult.errorCode), toyResult.errorText, toyResult.errorDetail));
                        order.setOrderState(new OrderFailState());
                    }
                    else {
                        Transaction transaction = order.getTransaction();
                        NXToyConsumeResult consumeResult = (NXToyConsumeResult) toyResult;

                        String token = consumeResult.stamp_token;
                        // Only the first product id is used; a null list leaves productId null,
                        // which the check below turns into ServerResponseInvalidError.
                        List<String> productIds = consumeResult.product_id;
                        String productId = null;
                        if(productIds != null) {
                            productId = productIds.get(0);
                        }

                        if (Utility.isNullOrEmpty(token) || Utility.isNullOrEmpty(productId)) {
                            Logger.e(TAG, "token or productId shouldn't be null "+" token:"+token+", productId:"+productId);
                            transaction.setError(Constants.ErrorCode.ServerResponseInvalidError);
                            order.setOrderState(new OrderFailState());
                        } else {
                            // The server's product id overwrites whatever the transaction carried,
                            // so the transaction holds the id the server returned.
                            transaction.setStampToken(token);
                            transaction.setProductId(productId);
                            // State is written before moving on so the next state and any callback
                            // see the finished consume.
                            transaction.setState(getCompletionState());
                            order.setOrderState(getNextOrderState());
                        }
                    }
                }
            });
        }
        else {
            // Uses the default message as both message and detail, matching OrderCancelState.
            Constants.ErrorCode eCode = Constants.ErrorCode.ParameterInvalidError;
            transaction.setError(Error.createError(eCode.getValue(), eCode.getMessage(), eCode.getMessage()));
            Logger.d(TAG, "Parameter is invalid. stampId:"+stampId+"  consumeType:"+consumeType);
            order.setOrderState(new OrderFailState());
        }
    }

}
