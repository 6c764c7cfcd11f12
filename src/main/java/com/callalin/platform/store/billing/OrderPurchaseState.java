/*
 * Sends the stamp id and the vendor purchase data to the server to confirm a purchase, then marks
 * the transaction Purchased and moves the order to the vendor pre-consume step. The purchase data
 * is what OrderVendorPurchaseState copied from the vendor. For three specific server error codes,
 * it forces a vendor consume of the product before failing the order. All other errors simply
 * record the mapped error and fail the order.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.store.billing.request.NXToyPurchaseRequest;
import com.callalin.platform.store.billing.result.NXToyPurchaseResult;
import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.internal.Utility;

import org.json.JSONException;
import org.json.JSONObject;

class OrderPurchaseState extends OrderState {
    private static final String TAG = OrderPurchaseState.class.getName();

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();

        Logger.d(TAG, "[Billing#" + order.getLoggerSerialNumber() + "] Attempt to server purchase");

        String stampId = transaction.getStampId();
        String purchaseData = transaction.getPurchaseData();

        // Parameter가 비었을때
        if (Utility.isNullOrEmpty(stampId) || Utility.isNullOrEmpty(purchaseData)) {
            // Both values are needed to build the request. The error uses the code's message as
            // both its text and its detail.
            Constants.ErrorCode eCode = Constants.ErrorCode.ParameterInvalidError;
            transaction.setError(Error.createError(eCode.getValue(), eCode.getMessage(), eCode.getMessage()));
            order.setOrderState(new OrderFailState());

            Logger.d(TAG, "Parameter is invalid. stampId:" + stampId + "   purchaseData:" + purchaseData);
            return;
        }

        final NXToyPurchaseRequest purchaseRequest = new NXToyPurchaseRequest(stampId, purchaseData);

        // The listener runs when the server answers, so the order stays in this state until
        // onComplete sets the next one.
        NXToyRequestPostman.getInstance().postRequest(purchaseRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    final int errorCode = result.errorCode;

                    // For already-consumed, canceled or invalid-flow receipts, the product id is
                    // read from the base64-decoded purchase data JSON ("product_id") and consumed
                    // at the vendor. If parsing throws, productId stays null and the consume is
                    // still called.
                    if(errorCode == Constants.ErrorCode.AlreadyConsumedReceipt.getValue() ||
                            errorCode == Constants.ErrorCode.PurchaseCanceled.getValue() ||
                            errorCode == Constants.ErrorCode.InvalidTransactionFlow.getValue()){

                        String purchaseData = order.getTransaction().getPurchaseData();
                        String productId = null;
                        try {
                            JSONObject jsonPurchaseData = new JSONObject(Utility.base64DecodeStr(purchaseData));
                            productId = jsonPurchaseData.optString("product_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        VendorInterface vendor = VendorHolder.getInstance().getVendorInterface();
                        // The consume gets no callback, so its outcome is not awaited and the
                        // order fails right after.
                        vendor.consumeProduct(productId,null);
                        Logger.d(TAG,"receipt is invalid. force consume completed. productId:"+productId);
                    }

                    // Every error path, with or without a forced consume, records the mapped store
                    // error and moves to OrderFailState.
                    Transaction transaction = order.getTransaction();
                    transaction.setError(Error.createError(
                            Utility.wrappingToyErrorToStoreErrorCode(result.errorCode),
                            result.errorText,
                            result.errorDetail));

                    order.setOrderState(new OrderFailState());
                } else {
                    Transaction transaction = order.getTransaction();

                    NXToyPurchaseResult purchaseResult = (NXToyPurchaseResult)result;

                    // The server returns the stamp id. An empty one fails the order with
                    // ServerResponseInvalidError; otherwise it replaces the stamp id already on
                    // the transaction.
                    String stampId = purchaseResult.stamp_id;

                    if(Utility.isNullOrEmpty(stampId)){
                        Logger.e(TAG, "stampId shouldn't be null  stampId:" + stampId);
                        transaction.setError(Constants.ErrorCode.ServerResponseInvalidError);
                        order.setOrderState( new OrderFailState() );
                        return;
                    }

                    transaction.setStampId(stampId);

                    transaction.setState(Transaction.State.Purchased);
                    order.setOrderState(new OrderVendorPreConsumeState());
                }
            }
        });
    }
}
