/*
 * Requests a server-side issue for the transaction's product, stores the returned stamp id,
 * payload and encrypted user id on the transaction, and hands the order to the vendor purchase
 * step. The order advances by calling setOrderState with the next state. Every failure path
 * records an error on the transaction and moves to OrderFailState instead. Subclasses can change
 * the issue type sent in the request, plus the completion state and next state applied on success,
 * through the three protected hooks. Which payload gets stored depends on the vendor's store type.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.request.NXToyIssueRequest;
import com.callalin.platform.store.billing.result.NXToyIssueResult;
import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.internal.Utility;

import org.json.JSONObject;

class OrderIssueState extends OrderState {
    private static final String TAG = OrderIssueState.class.getName();

    /**
     * Values for the issue type sent with the request; getIssueType returns the normal one by
     * default.
     */
    public static final String ISSUE_TYPE_NORMAL = "normal";
    public static final String ISSUE_TYPE_PROMOTION = "promotion";

    /**
     * Hook for subclasses giving the state entered after a successful issue; by default it is the
     * vendor purchase step, which uses the payload and encrypted user id set here.
     */
    protected OrderState getNextOrderState() {
        return new OrderVendorPurchaseState();
    }

    /**
     * Hook for subclasses giving the state written on the transaction once the issue succeeds.
     */
    protected Transaction.State getCompletionState() {
        return Transaction.State.Issued;
    }

    protected String getIssueType() {
        return ISSUE_TYPE_NORMAL;
    }

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();

        Logger.d(TAG, "[Billing#" + order.getLoggerSerialNumber() + "] Attempt to issue request");

        // If the store is not initialized, the order fails at once, before any request is built or
        // sent.
        if (!NexonStore.isInitialized()) {
            Error error = Error.createError(Constants.ErrorCode.BillingIabNotInitializedError);
            transaction.setError(error);

            order.setOrderState(new OrderFailState());
            return;
        }

        // The request combines the transaction's user, product, meta, service payload and stamp
        // parameters with the store client id. After OrderVendorCheckState, the stamp parameters
        // already carry price and currency.
        final NXToyIssueRequest issueRequest = new NXToyIssueRequest(
                                                                transaction.getUserId(),
                                                                transaction.getProductId(),
                                                                NexonStore.getClientId(),
                                                                transaction.getMeta(),
                                                                transaction.getServicePayload(),
                                                                transaction.getStampParameters(),
                                                                getIssueType());

        // The result arrives later in the listener, so process returns right away and the order
        // advances only when onComplete calls setOrderState.
        NXToyRequestPostman.getInstance().postRequest(issueRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // A server error code is mapped to a store error code, keeping the server's text
                // and detail, and the order fails.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    Transaction transaction = order.getTransaction();
                    transaction.setError(Error.createError(
                            Utility.wrappingToyErrorToStoreErrorCode(result.errorCode),
                            result.errorText,
                            result.errorDetail));

                    order.setOrderState(new OrderFailState());
                } else {
                    Transaction transaction = order.getTransaction();

                    NXToyIssueResult issueResult = (NXToyIssueResult) result;

                    String stampId = issueResult.stamp_id;
                    VendorInterface vendor = VendorHolder.getInstance().getVendorInterface();
                    String storeType = vendor.getStoreType();
                    String encryptedUserId = issueResult.enc_user_id;

                    NXLog.debug("storeType:" + storeType);
                    // The payload depends on the store type: "gps" uses the server payload as is,
                    // "one" reprocesses it, and any other type leaves it null, which the check
                    // below turns into a failure.
                    String developerPayload = null;
                    if("gps".equals(storeType)){
                        developerPayload = issueResult.payload;
                    } else if("one".equals(storeType)){
                        developerPayload = getReprocessedPayloadForOneStore(issueResult.payload);
                    }

                    // Later steps need both the stamp id and the payload, so an empty value for
                    // either fails the order with ServerResponseInvalidError.
                    if(Utility.isNullOrEmpty(stampId) || Utility.isNullOrEmpty(developerPayload)){
                        Logger.e(TAG, "stampId or developerPayload shouldn't be null  stampId:" + stampId +", developerPayload:"+developerPayload);
                        transaction.setError(Constants.ErrorCode.ServerResponseInvalidError);
                        order.setOrderState( new OrderFailState() );
                        return;
                    }

                    NXLog.debug("transaction.servicePayload:"+transaction.getServicePayload() +" ,  issueResult.payload:"+developerPayload);
                    // OrderVendorPurchaseState later passes the payload set here to the vendor's
                    // purchase call.
                    transaction.setPayload(developerPayload);
                    transaction.setStampId(stampId);
                    transaction.setState(getCompletionState());
                    transaction.setEncryptedUserId(encryptedUserId);
                    order.setOrderState(getNextOrderState());
                }
            }
        });
    }

    /**
     * Base64-decodes the payload, parses it as JSON and returns "stamp_id,user_id". For example,
     * {"stamp_id":"s1","user_id":"u9"} becomes "s1,u9". A null payload, or any exception such as
     * bad JSON or a missing key, yields null (exceptions are logged), and process then fails the
     * order.
     */
    private String getReprocessedPayloadForOneStore(String payload){
        String retPayload = null;
        if(payload != null) {
            try {
                String payloadJsonStr = Utility.base64DecodeStr(payload);

                JSONObject payloadJson = new JSONObject(payloadJsonStr);

                StringBuilder sb = new StringBuilder();
                sb.append(payloadJson.getString("stamp_id")).append(",")
                        .append(payloadJson.getString("user_id"));

                retPayload = sb.toString();
            } catch (Exception e) {
                Logger.e(TAG, "In getReprocessedPayloadForOneStore, exception:" + e.toString());
            }
        }
        return retPayload;
    }
}
