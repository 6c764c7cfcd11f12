/*
 * Wraps an IabHelper in a lazily created singleton that handles in-app billing: initialization,
 * product checks, purchases, consumption, product details and inventory queries. initializeIAB
 * first asks the server through EnterRequest for a public key, then builds the helper and runs its
 * asynchronous setup; the public operations check isReadyIabHelper before doing anything and
 * otherwise report BillingIabNotInitializedError. Each operation hands its result to its own
 * callback interface. Failed IabResult codes are converted with
 * ErrorCode.convertIABCodeToErrorCode, and exceptions thrown synchronously by the helper become
 * BillingIabInProgressError or UnknownError. purchaseProduct only completes if the Activity
 * forwards onActivityResult to handleActivityResult, and consumeProduct runs queryInventory before
 * vendorConsume.
 */
package com.callalin.platform.store.billing.vendor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Constants.ErrorCode;
import com.callalin.platform.store.billing.api.EnterRequest;
import com.callalin.platform.store.billing.api.StampApiError;
import com.callalin.platform.store.billing.api.StampApiRequest;
import com.callalin.platform.store.vendor.util.IabHelper;
import com.callalin.platform.store.vendor.util.IabResult;
import com.callalin.platform.store.vendor.util.Inventory;
import com.callalin.platform.store.vendor.util.Purchase;
import com.callalin.platform.store.vendor.util.SkuDetails;
import com.callalin.platform.store.internal.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.callalin.platform.store.billing.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingVendorManager {

    private static final String TAG = BillingVendorManager.class.getName();
    /**
     * Passed to launchPurchaseFlow and compared in handleActivityResult, so an Activity using this
     * manager must not use the same request code for its own requests.
     */
    public static final int REQUEST_CODE_BILLING = 10248;
    /**
     * Created once in getInstance under the class lock; every caller shares this instance and its
     * iabHelper.
     */
    private static BillingVendorManager instance;
    /**
     * Stays null until the server response arrives and initIabHelper runs; a later initIabHelper
     * call replaces it.
     */
    private IabHelper iabHelper;
    /**
     * JSON field name that onResponse reads from the EnterRequest response.
     */
    private static final String KEY_BASE64_PUBLICKEY = "public_key_data";
    /**
     * Written in onResponse and read by the IabHelper constructor in initIabHelper, so it must be
     * set before that call.
     */
    private String base64PublicKey;

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each building an instance.
     */
    public static BillingVendorManager getInstance() {
        if (instance == null) {
            synchronized (BillingVendorManager.class) {
                if (instance == null) {
                    instance = new BillingVendorManager();
                }
            }
        }
        return instance;
    }

    /**
     * onFailedToRequest gets either a StampApiError code and message from the server step, or an
     * ErrorCode value and message from helper setup, so callers see one shape for both kinds of
     * failure.
     */
    public interface IABInitCallback {
        void onSuccess();

        void onFailedToRequest(int errorCode, String message);
    }

    /**
     * If a helper has already finished setup, this succeeds at once without a network request;
     * otherwise it requests the key with clientId, and only a successful response leads to
     * building and setting up the helper.
     */
    public void initializeIAB(final Context context, String clientId, final IABInitCallback callback) {
        Logger.d(TAG, "Process initializeIAB, context:" + context + "  clientId:" + clientId + "  callback:" + callback);
        if (isReadyIabHelper()) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            EnterRequest.request(clientId, new StampApiRequest.Callback() {
                @Override
                public void onError(StampApiError error) {
                    Logger.d(TAG, "[initialize failed]:" + error);
                    if (callback != null)
                        callback.onFailedToRequest(error.getCode(), error.getMessage());
                }

                @Override
                public void onResponse(JSONObject response) {
                    Logger.d(TAG, "enter onResponse : " + response.toString());
                    // The key has to be stored before initIabHelper, because the helper
                    // constructor reads this field rather than a parameter.
                    base64PublicKey = response.optString(KEY_BASE64_PUBLICKEY);
                    initIabHelper(context, callback);
                }
            });
        }
    }

    /**
     * onResult receives null when the product is purchasable and an ErrorCode otherwise.
     */
    public interface IABPurchasableProductCallback {
        void onResult(Constants.ErrorCode errorCode);
    }

    /**
     * Checks whether a product is purchasable.<br>
     * When the google account is disconnected, this method reports an error.<br>
     * Therefore, It needs to check this method before purchase product.
     *
     * @param productId IAP product id.
     * @param callback  IABPurchasableProductCallback
     */
    public void checkPurchasbleProduct(final String productId, final IABPurchasableProductCallback callback) {

        // callback check
        if (callback == null) {
            // Every outcome is reported only through the callback, so with no callback there is
            // nothing to do.
            Logger.d(TAG, "param callback is null!!");
            return;
        }

        // IabHelper initializing check
        if (isNotReadyIabHelper()) {
            callback.onResult(Constants.ErrorCode.BillingIabNotInitializedError);
            return;
        }

        // IABProductId parameter check
        if (Utility.isNullOrEmpty(productId)) {
            Logger.d(TAG, "In checkPurchasableProduct, productId parameter is invalid. productId:" + productId);
            callback.onResult(Constants.ErrorCode.BillingParameterInvalidError);
            return;
        }

        // IABPurchasableProduct
        try {
            // The product id is wrapped in a one-element list so the inventory query covers only
            // the requested id.
            List<String> pIdList = Arrays.asList(productId);
            iabHelper.queryInventoryAsync(true, pIdList, null, new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {

                    // inv called but inventory information is empty ? (google account invalid case )
                    if (inv == null || inv.getAllSkuDetails() == null) {
                        // The IabResult is not consulted; the outcome depends only on whether
                        // inventory and its SKU details are present.
                        callback.onResult(Constants.ErrorCode.BillingVendorAccountInvalidError);
                        return;
                    }

                    // product detail list not empty (== valid product Id?)
                    List<SkuDetails> purchasableList = inv.getAllSkuDetails();
                    Logger.d(TAG, "purchasableList count:" + purchasableList.size());
                    // An empty detail list skips the loop and ends in
                    // BillingVendorItemUnavailableError.
                    for (SkuDetails detail : purchasableList) {
                        Logger.d(TAG, "detail:" + detail.toString());
                        // Exact, case-sensitive match: a request for "gem_10" does not match a
                        // detail whose SKU is "GEM_10".
                        if (productId.equals(detail.getSku())) {
                            // A null error code signals that the product is purchasable.
                            callback.onResult(null);
                            return;
                        }
                    }

                    // no detail matches the requested product id
                    callback.onResult(Constants.ErrorCode.BillingVendorItemUnavailableError);
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            // Thrown synchronously by queryInventoryAsync, so the listener never runs and this
            // catch is the only report to the caller.
            e.printStackTrace();
            Logger.d(TAG, "In checkPurchasbleProduct, Another async operation in progress. " + e.toString());
            if (callback != null)
                callback.onResult(Constants.ErrorCode.BillingIabInProgressError);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(TAG, "In checkPurchasbleProduct, exception:" + e.toString());
            if (callback != null)
                callback.onResult(Constants.ErrorCode.UnknownError);
        } catch (Error e) {
            // Errors are caught as well, so they reach the caller as UnknownError instead of
            // propagating.
            e.printStackTrace();
            Logger.d(TAG, "In checkPurchasbleProduct, error:" + e.toString());
            if (callback != null)
                callback.onResult(Constants.ErrorCode.UnknownError);
        }
    }


    /**
     * onSuccess receives the purchase rewrapped as a VendorPurchase; onFailed receives the
     * converted error code.
     */
    public interface IABPurchaseCallback {
        void onSuccess(VendorPurchase purchaseInfo);

        void onFailed(Constants.ErrorCode errorCode);
    }

    /**
     * Purchases product item.
     *
     * @param activity  Activity to start the purchase flow.
     * @param productId IAP product id.
     * @param payload   Any necessary information for the transaction.
     * @param callback  IABPurchaseCallback
     */
    public void purchaseProduct(final Activity activity, final String productId, final String payload, final IABPurchaseCallback callback) {
        Logger.d(TAG, "[purchaseProduct] productId:" + productId + "  payload:" + payload + " activity:" + activity + "   callback:" + callback);

		/* precondition */
        if (isNotReadyIabHelper()) {
            // The readiness check comes before the parameter check, so an uninitialized manager
            // reports BillingIabNotInitializedError even when the arguments are also bad.
            if (callback != null)
                callback.onFailed(Constants.ErrorCode.BillingIabNotInitializedError);
            return;
        }
        // The Activity is required because the purchase flow is launched from it and its result
        // returns through its onActivityResult.
        if (Utility.isNullOrEmpty(productId) || activity == null) {
            if (callback != null)
                callback.onFailed(Constants.ErrorCode.BillingParameterInvalidError);
            return;
        }

		/* start purchase */
        try {
            // The listener runs only after the Activity passes the result to handleActivityResult
            // with REQUEST_CODE_BILLING; payload is handed to the helper with the request.
            iabHelper.launchPurchaseFlow(activity, productId, REQUEST_CODE_BILLING,
                    new IabHelper.OnIabPurchaseFinishedListener() {

                        @Override
                        public void onIabPurchaseFinished(IabResult result,
                                                          Purchase payment) {

                            Logger.d(TAG, "onIabPurchaseFinished  result:" + result.toString() + "  payment:" + payment);

                            // On failure the payment argument is ignored and only the response
                            // code is converted for the caller.
                            if (result.isFailure()) {
                                int code = result.getResponse();
                                ErrorCode eCode = ErrorCode.convertIABCodeToErrorCode(code);
                                if (callback != null)
                                    callback.onFailed(eCode);
                                return;
                            }
                            Logger.d(TAG, "Vendor Purchase successful");

                            // transform purchase info
                            try {
                                // Rebuilds the purchase from its item type, original JSON and
                                // signature; if that JSON fails to parse, the caller gets
                                // InternalParseError instead of a purchase.
                                VendorPurchase vp = new VendorPurchase(payment);
                                if (callback != null)
                                    callback.onSuccess(vp);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (callback != null)
                                    callback.onFailed(ErrorCode.InternalParseError);
                            }
                        }
                    }, payload);

        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            Logger.d(TAG, "In purchaseProduct, Another async operation in progress." + e.toString());
            if (callback != null) {
                Logger.e(TAG, e.toString());
                callback.onFailed(ErrorCode.BillingIabInProgressError);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(TAG, "In purchaseProduct exception:" + e.toString());
            if (callback != null)
                callback.onFailed(Constants.ErrorCode.UnknownError);
        } catch (Error e) {
            e.printStackTrace();
            Logger.d(TAG, "In purchaseProduct error:" + e.toString());
            if (callback != null)
                callback.onFailed(Constants.ErrorCode.UnknownError);
        }
    }

    /**
     * Builds a new helper from the stored key and starts its asynchronous setup. Setup failures
     * are converted to an ErrorCode and reported as its int value and message, matching the shape
     * of the server-error path. A helper whose setup failed stays assigned but is not ready, so
     * the next initializeIAB call requests the key again.
     */
    private void initIabHelper(Context context, final IABInitCallback callback) {

        ErrorCode eCode;
        try {
            iabHelper = new IabHelper(context, base64PublicKey);
            iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (result.isFailure()) {
                        if (callback != null) {
                            int errorCode = result.getResponse();
                            ErrorCode eCode = ErrorCode.convertIABCodeToErrorCode(errorCode);
                            callback.onFailedToRequest(eCode.getValue(), eCode.getMessage());
                        }
                    } else {
                        if (callback != null)
                            callback.onSuccess();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(TAG, "In initIabHelper exception:" + e.toString());
            // Exceptions from construction or setup start are reported as BillingVendorError,
            // while Errors below become UnknownError.
            eCode = ErrorCode.BillingVendorError;
            if (callback != null)
                callback.onFailedToRequest(eCode.getValue(), eCode.getMessage());
        } catch (Error e) {
            e.printStackTrace();
            Logger.d(TAG, "In initIabHelper error:" + e.toString());
            eCode = ErrorCode.UnknownError;
            if (callback != null)
                callback.onFailedToRequest(eCode.getValue(), eCode.getMessage());
        }
    }


    /**
     * callback interface for consumeProducts
     */
    public interface IABMultiConsumeCallback {
        /**
         * @param purchaseList It is the same object as the method parameter.
         * @param errorCodes   The array size is equal to the one used for the method parameter. If the method parameter is null, it becomes null. <br>
         *                     If you fail to consume an item, add an error code (ErrorCode) to the failed index.<br>
         *                     If successfully consumed, add 0 to the successful index, not null.
         */
        void onResult(List<VendorPurchase> purchaseList, List<Integer> errorCodes);
    }

    /**
     * consume multi products
     *
     * @param purchaseList List of consumption target items
     * @param callback     IABMultiConsumeCallback
     */
    public void consumeProducts(final List<VendorPurchase> purchaseList, final IABMultiConsumeCallback callback) {

        // The callback gets codes whose indices match purchaseList: one entry per purchase when
        // there are results, an empty list for an empty input, and null for a null input.
        final ArrayList<Integer> errorCodeList = new ArrayList<Integer>();

		/* precondition */
        if (isNotReadyIabHelper()) {
            if (callback != null) {
                // Fills one BillingIabNotInitializedError value per purchase so each index still
                // lines up with purchaseList.
                for (int i = 0; i < purchaseList.size(); i++)
                    errorCodeList.add(ErrorCode.BillingIabNotInitializedError.getValue());
                callback.onResult(purchaseList, errorCodeList);
            }
            return;
        }
        // A null list is answered with null codes and an empty list with an empty code list;
        // neither reaches the helper.
        if (purchaseList == null || purchaseList.size() == 0) {
            if (callback != null) {
                if (purchaseList == null) callback.onResult(purchaseList, null);
                else callback.onResult(purchaseList, errorCodeList);
            }
            return;
        }

        // convert List<VendorPurchase> -> List<Purchase>
        List<Purchase> params = (List<Purchase>) (List<?>) purchaseList;
        // purchaseList is passed to the helper as a List<Purchase> through an unchecked double
        // cast, which holds because every VendorPurchase is a Purchase.
        try {
            iabHelper.consumeAsync(params, new IabHelper.OnConsumeMultiFinishedListener() {

                @Override
                public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {

                    // Appends one code per result in result order, 0 for success and the converted
                    // value for failure; results [ok, failed] give [0, code]. The callback
                    // receives the caller's purchaseList, not the purchases argument.
                    for (IabResult result : results) {
                        if (result.isFailure()) {
                            ErrorCode eCode = ErrorCode.convertIABCodeToErrorCode(result.getResponse());
                            errorCodeList.add(eCode.getValue());
                        } else {
                            errorCodeList.add(0);
                        }
                    }

                    if (callback != null)
                        callback.onResult(purchaseList, errorCodeList);
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            Logger.d(TAG, "In consumeProducts,  Another async operation in progress. " + e.toString());

            if (callback != null) {
                // As in the other failure paths, one code per purchase keeps the result list the
                // same length as the input.
                for (int i = 0; i < purchaseList.size(); i++)
                    errorCodeList.add(ErrorCode.BillingIabInProgressError.getValue());
                callback.onResult(purchaseList, errorCodeList);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(TAG, "In consumeProducts,  exception:" + e.toString());
            if (callback != null) {
                for (int i = 0; i < purchaseList.size(); i++)
                    errorCodeList.add(ErrorCode.UnknownError.getValue());
                callback.onResult(purchaseList, errorCodeList);
            }
        } catch (Error e) {
            e.printStackTrace();
            Logger.d(TAG, "In consumeProducts,  error:" + e.toString());
            if (callback != null) {
                for (int i = 0; i < purchaseList.size(); i++)
                    errorCodeList.add(ErrorCode.UnknownError.getValue());
                callback.onResult(purchaseList, errorCodeList);
            }
        }
    }

    /**
     * callback interface for consumeProduct
     */
    public interface IABConsumeCallback {
        void onSuccess();

        void onFailed(Constants.ErrorCode errorCode);
    }

    /**
     * consume single product
     *
     * @param productId IAP product id
     * @param callback  IABConsumeCallback
     */
    public void consumeProduct(final String productId, final IABConsumeCallback callback) {
        // Consumes a product by id: the owned purchases are queried first, and the first one whose
        // SKU equals productId is consumed.
        Logger.d(TAG, "[consumeProduct] productId:" + productId + "  callback:" + callback);

        if (isNotReadyIabHelper()) {
            if (callback != null) {
                callback.onFailed(ErrorCode.BillingIabNotInitializedError);
            }
            return;
        }

        if (Utility.isNullOrEmpty(productId)) {
            if (callback != null)
                callback.onFailed(ErrorCode.BillingParameterInvalidError);
            return;
        }

        // queryInventory reports every failure as an empty list, so a failed query and owning
        // nothing both end in BillingVendorItemNotOwned.
        queryInventory(new IABQueryInventoryCallback() {
            @Override
            public void onResult(List<VendorPurchase> purchases) {
                Logger.d(TAG, "In consumeProduct, queryInven result:" + purchases.toString());

                if (purchases == null || purchases.isEmpty()) {
                    if (callback != null)
                        callback.onFailed(ErrorCode.BillingVendorItemNotOwned);
                    return;
                }

                Purchase purchase = null;
                // Only the first matching purchase is consumed; the loop stops at it.
                for (VendorPurchase vp : purchases) {
                    Logger.d(TAG, "In consumeProduct, productId:" + productId + ", restoreProductId:" + vp.getSku());
                    if (productId.equals(vp.getSku())) {
                        purchase = vp;
                        break;
                    }
                }

                if (purchase == null) {
                    Logger.d(TAG, "In consumeProduct, purchase object not exist. Already consumed");
                    if (callback != null)
                        callback.onFailed(ErrorCode.BillingVendorItemNotOwned);
                } else {
                    vendorConsume(purchase, callback);
                }
            }
        });
    }

    /**
     * Does no readiness check itself and relies on consumeProduct having checked before its
     * inventory query.
     */
    private void vendorConsume(final Purchase purchase, final IABConsumeCallback callback) {
        try {
            iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {

                public void onConsumeFinished(Purchase purchse, IabResult result) {

                    // A failed consume converts the response code; success reports no data beyond
                    // onSuccess.
                    if (result.isFailure()) {
                        Logger.d(TAG, "consume failed. result:" + result.toString());
                        if (callback != null) {
                            ErrorCode eCode = ErrorCode.convertIABCodeToErrorCode(result.getResponse());
                            callback.onFailed(eCode);
                        }
                        return;
                    }

                    Logger.d(TAG, "consume finished");
                    if (callback != null)
                        callback.onSuccess();
                }
            });

        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            // The helper rejected the call synchronously, so the listener will not run and this is
            // the only report.
            Logger.d(TAG, "Error consuming purchase:" + purchase + " Another async operation in progress.");
            if (callback != null) {
                Logger.e(TAG, e.toString());
                callback.onFailed(ErrorCode.BillingIabInProgressError);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(TAG, "Error consuming purchase:" + purchase + "  exception:" + e.toString());
            if (callback != null)
                callback.onFailed(Constants.ErrorCode.UnknownError);
        } catch (Error e) {
            e.printStackTrace();
            Logger.d(TAG, "Error consuming purchase:" + purchase + "  error:" + e.toString());
            if (callback != null)
                callback.onFailed(Constants.ErrorCode.UnknownError);
        }
    }

    /**
     * callback interface for {@link #requestProductDetails(List, IABProductDetailsCallback) requestProductDetails}
     */
    public interface IABProductDetailsCallback {
        void onResult(List<SkuDetails> productList, Constants.ErrorCode errorCode);
    }

    /**
     * get ProductDetails list
     *
     * @param productIds product id information
     * @param callback   IABProductDetailsCallback
     */
    public void requestProductDetails(final List<String> productIds, final IABProductDetailsCallback callback) {
        Logger.d(TAG, "[requestProductDetail] productIds" + productIds + "  callback:" + callback);
        // Every failure path returns a fresh empty list rather than null with its error code, so
        // callers can iterate productList without a null check; success passes a null error code.
        if (isNotReadyIabHelper()) {
		/* callback called, when include precondition false*/
            if (callback != null)
                callback.onResult(new ArrayList<SkuDetails>(), ErrorCode.BillingIabNotInitializedError);
            return;
        }

        // Both a null list and an empty list count as invalid parameters.
        if (productIds == null || productIds.size() < 1) {
            if (callback != null)
                callback.onResult(new ArrayList<SkuDetails>(), ErrorCode.BillingParameterInvalidError);
            return;
        }

        try {
            iabHelper.queryInventoryAsync(true, productIds, null, new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {

                    // inv called but inventory information is empty ? (google account invalid case )
                    if (inv == null || inv.getAllSkuDetails() == null) {
                        Logger.d(TAG, "In requestProductDetail, google account is invalid. relogin google account");
                        if (callback != null)
                            callback.onResult(new ArrayList<SkuDetails>(), ErrorCode.BillingVendorAccountInvalidError);
                        return;
                    }

                    // return product detail list
                    if (callback != null) {
                        // The details are passed back as the inventory returns them, without
                        // filtering against productIds.
                        List<SkuDetails> productDetailList = inv.getAllSkuDetails();
                        Logger.d(TAG, "queryInventory result list count:" + productDetailList.size());
                        callback.onResult(productDetailList, null);
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            Logger.d(TAG, "In requestProductDetail, another IAB operation in progress" + e.toString());
            if (callback != null)
                callback.onResult(new ArrayList<SkuDetails>(), ErrorCode.BillingIabInProgressError);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(TAG, "In requestProductDetail, exception:" + e.toString());
            if (callback != null)
                callback.onResult(new ArrayList<SkuDetails>(), ErrorCode.UnknownError);
        } catch (Error e) {
            e.printStackTrace();
            Logger.d(TAG, "In requestProductDetail, error:" + e.toString());
            if (callback != null)
                callback.onResult(new ArrayList<SkuDetails>(), ErrorCode.UnknownError);
        }
    }

    /**
     * callback interface for queryInventory
     */
    public interface IABQueryInventoryCallback {
        void onResult(List<VendorPurchase> purchases);
    }

    /**
     * Get inventory of purchase
     *
     * @param callback IABQueryInventoryCallback
     */
    public void queryInventory(final IABQueryInventoryCallback callback) {
        // Returns owned purchases as VendorPurchase objects; an uninitialized helper, a failed
        // query and a thrown exception all give an empty list, so callers cannot tell failure from
        // owning nothing.
        Logger.d(TAG, "[queryInventory]  callback:" + callback);
        if (isNotReadyIabHelper()) {
            if (callback != null) {
                callback.onResult(new ArrayList<VendorPurchase>());
            }
            return;
        }

        try {
            // Uses the listener-only form of the query, which takes no product id list.
            iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {


                    if (result.isFailure()) {
                        Logger.d(TAG, "Failed to query inventory: " + result.toString());
                        if (callback != null)
                            callback.onResult(new ArrayList<VendorPurchase>());
                        return;
                    }

                    Logger.d(TAG, "Query inventory was successful.");
                    List<Purchase> purchases = inventory.getAllPurchases();
                    List<VendorPurchase> resultList = new ArrayList<>();
                    for (Purchase p : purchases) {
                        Logger.d(TAG, "queryInventory payment:" + p.toString());
                        // A purchase that cannot be rewrapped is logged and dropped, so the result
                        // can be shorter than the inventory's purchase list.
                        try {
                            VendorPurchase vp = new VendorPurchase(p);
                            resultList.add(vp);
                        } catch (Exception e) {
                            Logger.d(TAG, "[In QueryInventory], JsonException e:" + e.toString());
                        }
                    }
                    if (callback != null)
                        callback.onResult(resultList);
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            Logger.d(TAG, "In Iabhelper.startSetup, failed to query inventory. Another async operation in progress. e:"
                    + e.toString());
            if (callback != null)
                callback.onResult(new ArrayList<VendorPurchase>());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(TAG, "In Iabhelper.startSetup, failed to query inventory.  exception:" + e.toString());
            if (callback != null)
                callback.onResult(new ArrayList<VendorPurchase>());
        } catch (Error e) {
            e.printStackTrace();
            Logger.d(TAG, "In Iabhelper.startSetup, failed to query inventory.  error:" + e.toString());
            if (callback != null)
                callback.onResult(new ArrayList<VendorPurchase>());
        }
    }

    private boolean isNotReadyIabHelper() {
        return !isReadyIabHelper();
    }

    private boolean isReadyIabHelper() {
        // Ready means a helper exists and its setup has completed; a helper whose setup failed
        // counts as not ready.
        return iabHelper != null && iabHelper.isCompleteSetup();
    }

    /**
     * It is necessary to call this method every time during {@link android.app.Activity#onActivityResult(int, int, Intent)
     * onActivityResult} of Activity to use with {@link #purchaseProduct(Activity, String, String, IABPurchaseCallback) purchaseProduct}
     *
     * @param requestCode REQUEST_CODE_BILLING
     * @param resultCode  Activity.RESULT_OK, Activity.RESULT_CANCELED ..
     * @param intent      Intent
     * @return whether the result was handled; true for request codes other than REQUEST_CODE_BILLING
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Starts as true, so any other request code is reported as handled, and a billing result
        // that arrives before setup completes is logged and also returns true without being
        // forwarded.
        boolean isHandled = true;
        if (requestCode == REQUEST_CODE_BILLING) {
            Logger.d(TAG, "[handleActivityResult]  requestCode:" + requestCode + "  resultCode:" + resultCode + "  intent:" + intent);
            if (isReadyIabHelper()) {
                // Forwarding here is what triggers the OnIabPurchaseFinishedListener passed in
                // purchaseProduct.
                isHandled = iabHelper.handleActivityResult(requestCode, resultCode, intent);
            } else {
                Logger.e(TAG, "In handleActivityResult, IAB not initialized");
            }
        }
        return isHandled;
    }


    public void dispose() {
        Logger.d(TAG, "[dispose]");
        // Only a helper that finished setup is disposed; the reference itself is kept.
        if (isReadyIabHelper()) iabHelper.disposeWhenFinished();
    }
}
