/*
 * Starts the vendor purchase flow on the order's activity, using the payload and encrypted user id
 * from the issue step. On success it copies the vendor's product id, developer payload and
 * purchase data into the transaction and moves to OrderPurchaseState for server confirmation. A
 * user cancel moves to OrderCancelState and any other failure moves to OrderFailState.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;

class OrderVendorPurchaseState extends OrderState {
    private static final String TAG = OrderVendorPurchaseState.class.getName();

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();

        Logger.d(TAG, "[Billing#" + order.getLoggerSerialNumber() + "] Attempt to vendor-purchase in Android In-App Billing");

        VendorInterface vendor = VendorHolder.getInstance().getVendorInterface();

        String payload = transaction.getPayload();

        vendor.purchaseProduct(order.getActivity(), transaction.getProductId(), payload, transaction.getEncryptedUserId(), new VendorInterface.IABPurchaseCallback() {
            @Override
            public void onFailed(Constants.ErrorCode error) {
                Logger.d(TAG, "[Billing#" + order.getLoggerSerialNumber() + "] Vendor purchase failure");
                transaction.setError(Error.createError(error));

                // Only the user-cancel code leads to the cancel state. The error is set on the
                // transaction in both cases.
                if(error == Constants.ErrorCode.BillingVendorPurchaseUserCancel) {
                    order.setOrderState(new OrderCancelState());
                } else {
                    order.setOrderState(new OrderFailState());
                }
            }

            @Override
            public void onSuccess(PurchaseInterface purchase) {
                Logger.d(TAG, "[Billing#" + order.getLoggerSerialNumber() + "] Vendor purchase success");
                // update payload info.
                transaction.setProductId(purchase.getProductId());
                transaction.setPayload(purchase.getDeveloperPayload());
                transaction.setPurchaseData(purchase.getPurchaseData());

                transaction.setState(Transaction.State.VendorPurchased);
                order.setOrderState(new OrderPurchaseState());
            }
        });
    }
}
