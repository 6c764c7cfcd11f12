/*
 * Consumes the product at the vendor after OrderPurchaseState has confirmed the purchase with the
 * server. On success it marks the transaction VendorPreConsumed and moves to OrderConsumeState. On
 * failure it records the vendor error and fails the order.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;

class OrderVendorPreConsumeState extends OrderState {
    private static final String TAG = OrderVendorPreConsumeState.class.getName();

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();

        Logger.d(TAG, "[Billing#" + order.getLoggerSerialNumber() + "] Attempt to vendor-consume in Android In-App Billing");

        VendorInterface vendor = VendorHolder.getInstance().getVendorInterface();

        // The callback chooses the next state, so process returns before the order advances. The
        // product id is the one copied from the vendor purchase.
        vendor.consumeProduct(transaction.getProductId(), new VendorInterface.IABConsumeCallback() {
            @Override
            public void onFailed(Constants.ErrorCode error) {
                Logger.d(TAG, "[Billing#" + order.getLoggerSerialNumber() + "] Vendor consume failure" +
                        " - errorCode:" + error.getValue() + ", errorMsg:"+error.getMessage());
                transaction.setError(Error.createError(error));
                order.setOrderState(new OrderFailState());
            }

            @Override
            public void onSuccess() {
                transaction.setState(Transaction.State.VendorPreConsumed);
                order.setOrderState(new OrderConsumeState());
            }
        });
    }
}
