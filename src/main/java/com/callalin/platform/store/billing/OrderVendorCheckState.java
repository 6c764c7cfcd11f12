/*
 * Asks the vendor whether the transaction's product can be bought. On success it stores the
 * product details and adds price and currency to the stamp parameters before moving to the issue
 * step. The vendor answers through a callback, so the order advances only when onResult runs. A
 * vendor error or missing details fail the order.
 */
package com.callalin.platform.store.billing;

import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;

import org.json.JSONException;
import org.json.JSONObject;

class OrderVendorCheckState extends OrderState {
    private static final String TAG = OrderVendorCheckState.class.getName();

    /**
     * Hook giving the next state after the check; by default it is the issue step, which sends the
     * stamp parameters filled in here.
     */
    protected OrderState getNextOrderState() {
        return new OrderIssueState();
    }

    protected Transaction.State getCompletionState() {
        return Transaction.State.VendorChecked;
    }

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();

        Logger.d(TAG, "[Billing#" + order.getLoggerSerialNumber() + "] Checking the product is available.");

        VendorInterface vendor = VendorHolder.getInstance().getVendorInterface();
        vendor.checkPurchasableProduct(transaction.getProductId(), new VendorInterface.IABPurchasableProductCallback() {
            @Override
            public void onResult(ProductInterface productDetails, Constants.ErrorCode error) {
                // A vendor error is checked first, so it wins even if product details are also
                // passed.
                if (error != null) {
                    transaction.setError(Error.createError(error));
                    order.setOrderState(new OrderFailState());
                } else if(productDetails == null) {
                    // 에러도 없고 productDetals도 없는 경우는 내부 로직 에러입니다.
                    Logger.d(TAG,"In OrderVendorCheckState, productDetails is null!!! internal logic error.");
                    transaction.setError(Error.createError(Constants.ErrorCode.UnknownError));
                    order.setOrderState(new OrderFailState());
                }
                else {
                    JSONObject stampParams = transaction.getStampParameters();
                    try {
                        // The price amount is stored as a string, so 1990000 becomes "1990000". A
                        // JSONException is only printed, and the order still proceeds.
                        stampParams.put("price", String.valueOf(productDetails.getPriceAmountMicros()));
                        stampParams.put("currency", productDetails.getPriceCurrencyCode());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    transaction.setProduct(productDetails);
                    // The same stamp parameters object is written back and the product details are
                    // kept on the transaction for later steps.
                    transaction.setStampParameters(stampParams);

                    transaction.setState(getCompletionState());
                    order.setOrderState(getNextOrderState());

                }

            }
        });
    }
}
