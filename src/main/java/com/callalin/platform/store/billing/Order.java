/*
 * Drives one Transaction through a chain of OrderState objects. process picks the starting state
 * from the transaction's current state. Each state's process does its work and moves on by calling
 * setOrderState, which consults BreakPoint and runs the new state. Once a completed state has run,
 * setOrderState sends the billing log and calls the ProcessCallback once. The transaction and
 * callback are shared by every state in the chain, and a per-order serial number tags its log
 * lines.
 */
package com.callalin.platform.store.billing;

import android.app.Activity;

import com.callalin.platform.store.internal.LogSender;

class Order {
    private static final String TAG = Order.class.getName();

    private Transaction transaction;
    private OrderState orderState;
    private ProcessCallback processCallback;
    /**
     * Shared across all orders: the first Order gets 1111, the next 1112, and so on; it is used to
     * label log lines.
     */
    private static Integer g_serialNumberCounter = 1111;
    private Integer loggerSerialNumber;
    private Activity activity;

    Order(Transaction transaction) {
        this.transaction = transaction;
        this.loggerSerialNumber = generateSerialNumber();
    }

    /**
     * Maps the transaction's stored state to where the flow resumes. A transaction already
     * VendorPurchased or Consumed skips the earlier steps, and any other state fails with
     * BillingInvalidTransactionStateError.
     */
    void process(ProcessCallback processCallback) {
        Logger.d(TAG, "==================================");

        this.processCallback = processCallback;
        switch (transaction.getState()) {
            case Initialized:
                setOrderState(new OrderVendorCheckState());
                break;
            case PromotionInitialized:
                setOrderState(new OrderPromotionVendorCheckState());
                break;
            case VendorPurchased:
                setOrderState(new OrderPurchaseState());
                break;
            case Consumed:
                setOrderState(new OrderRefreshTokenState());
                break;
            default:
                Logger.e(TAG, "In process, transaction state not matched. state:"+transaction.getState());
                transaction.setError(Error.createError(Constants.ErrorCode.BillingInvalidTransactionStateError));
                setOrderState(new OrderFailState());
                break;
        }
    }

    /**
     * The state field is set before BreakPoint runs so the callback sees the newest state. An
     * error from BreakPoint replaces that state with OrderCompleteState, ending the flow with the
     * error on the transaction.
     */
    void setOrderState(OrderState orderState) {
        this.orderState = orderState;
        final Order order1 = this;

        BreakPoint.checkContinue(this.orderState.getClass().getSimpleName(), isCompletedOrderState(this.orderState), new BreakPoint.ActionCallback() {

            @Override
            public void onContinued(Error error) {
                if (error != null) {
                    order1.transaction.setError(error);
                    order1.orderState = new OrderCompleteState();
                }

                // States usually call setOrderState again from inside process, so by the time this
                // returns orderState may already be a later state.
                processOrderState();

                if (isCompletedOrderState(order1.orderState) && order1.processCallback != null) {
                    LogSender.sendBillingLog(order1.transaction);
                    order1.processCallback.onCompleted(order1.transaction);
                    // Clearing the callback keeps onCompleted from firing again when this check is
                    // reached by another frame of the nested state chain.
                    order1.processCallback = null;
                }
            }
        });
    }

    void processOrderState() {
        Processor.willProcess(transaction);

        if (orderState != null) {
            Logger.d(TAG, "--------------------------------");
            Logger.d(TAG, "[Billing#"+getLoggerSerialNumber()+"] "+ orderState.getClass().getSimpleName() + " will process.");
            Logger.d(TAG, "[" + transaction + "]");
            orderState.process(this);
        }
    }

    /**
     * Only OrderCompletePaymentState and OrderCompleteState count as completed; cancel and fail do
     * not, because they move on to OrderCompleteState themselves.
     */
    boolean isCompletedOrderState(OrderState orderState) {
        boolean result = false;
        if (orderState == null) {
            result = false;
        } else if (orderState instanceof OrderPromotionVendorCheckState
                || orderState instanceof OrderVendorCheckState
                || orderState instanceof OrderPromotionIssueState
                || orderState instanceof OrderIssueState
                || orderState instanceof OrderVendorPurchaseState
                || orderState instanceof OrderPurchaseState
                || orderState instanceof OrderVendorPreConsumeState
                || orderState instanceof OrderRefreshTokenState
                || orderState instanceof OrderConsumeState
                || orderState instanceof OrderVendorPostConsumeState
        ) {
            result = false;
        } else if (orderState instanceof OrderCompletePaymentState) {
            result = true;
        } else if (orderState instanceof OrderCancelState
                || orderState instanceof OrderFailState) {
            result = false;
        } else if (orderState instanceof OrderCompleteState) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    Transaction getTransaction() {
        return transaction;
    }

    Integer getLoggerSerialNumber() {
        return loggerSerialNumber;
    }

    private Integer generateSerialNumber() {
        return g_serialNumberCounter++;
    }

    Activity getActivity() {
        return activity;
    }

    void setActivity(Activity activity) {
        this.activity = activity;
    }

    interface ProcessCallback {
        void onCompleted(Transaction transaction);
    }
}
