/*
 * Connects Google Play in-app billing, through an IabHelper, to the VendorInterface used by the
 * store layer. Initialization first posts an enter request with the client id. On success it keeps
 * the returned public key, then builds and starts a helper with it, and readiness afterwards means
 * that helper exists and has finished setup. Product lookup, purchase, consumption and inventory
 * queries each check readiness, start an asynchronous helper call, and turn its result or thrown
 * exception into ErrorCode values for the caller's callback. A purchase can only finish if the
 * host activity passes its activity results to handleActivityResult, and consumption first runs an
 * inventory query to find the owned purchase.
 */
package com.callalin.platform.store.vendor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.store.billing.Constants.ErrorCode;
import com.callalin.platform.store.billing.Constants.ErrorCode.ConvertVendorCodeToErrorCode;
import com.callalin.platform.store.billing.Logger;
import com.callalin.platform.store.billing.request.NXToyEnterRequest;
import com.callalin.platform.store.billing.result.NXToyEnterResult;
import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.billing.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.vendor.util.IabHelper;
import com.callalin.platform.store.vendor.util.IabResult;
import com.callalin.platform.store.vendor.util.Inventory;
import com.callalin.platform.store.vendor.util.Purchase;
import com.callalin.platform.store.vendor.util.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Keeps one helper, its signing key and a pending init callback as instance state, so the same
 * instance must be used for initialization and for every later call.
 */
public class BillingGoogleManager implements VendorInterface {
    private static final String TAG = BillingGoogleManager.class.getName();
    /**
     * Passed to launchPurchaseFlow and matched again in handleActivityResult. Both places must use
     * this same value, or purchase results never reach the helper.
     */
    public static final int REQUEST_CODE_BILLING = 10248;
    private static final String MARKET_TYPE = "gps";
    /**
     * Null until a successful enter request leads to initIabHelper. Each run of initIabHelper
     * replaces it with a new helper.
     */
    private IabHelper iabHelper;

    /**
     * Set from the enter result just before initIabHelper reads it to construct the helper, so it
     * is only meaningful after a successful enter request.
     */
    private String base64PublicKey;

    /**
     * Holds the caller's init callback while helper setup is running. The setup listener reads
     * this field, not its own parameter, and clears it after reporting once.
     */
    private IABInitCallback iabInitCallback = null;
    /**
     * Turns vendor response codes into store ErrorCodes for failed setup, purchase and consume
     * results. For example, 1 becomes BillingVendorPurchaseUserCancel and 8 becomes
     * BillingVendorItemNotOwned. Any code outside 1 to 8, including 0, falls to
     * BillingVendorError, the same value as 6.
     */
    private ConvertVendorCodeToErrorCode convertVendorCodeToErrorCode = new ConvertVendorCodeToErrorCode() {
        @Override
        public ErrorCode convertCode(int resultCode) {
            ErrorCode resultErrorCode;

            // Google Play billing response codes
            switch (resultCode) {
                case 1:
                    resultErrorCode = ErrorCode.BillingVendorPurchaseUserCancel;
                    break;

                case 2:
                    resultErrorCode = ErrorCode.BillingVendorServiceUnavailableError;
                    break;

                case 3:
                    resultErrorCode = ErrorCode.BillingVendorUnavailableError;
                    break;

                case 4:
                    resultErrorCode = ErrorCode.BillingVendorItemUnavailableError;
                    break;

                case 5:
                    resultErrorCode = ErrorCode.BillingVendorDeveloperError;
                    break;

                case 6:
                    resultErrorCode = ErrorCode.BillingVendorError;
                    break;

                case 7:
                    resultErrorCode = ErrorCode.BillingItemNotVendorConsumedError;
                    break;

                case 8:
                    resultErrorCode = ErrorCode.BillingVendorItemNotOwned;
                    break;

                default:
                    resultErrorCode = ErrorCode.BillingVendorError;
            }

            return resultErrorCode;
        }
    };

    /**
     * Takes one of three paths. If a helper is already set up, it reports success at once and
     * sends no request. If the client id is null or empty, it fails with StoreInitializeFailError.
     * Otherwise it sends an asynchronous enter request, and the outcome comes later from helper
     * setup.
     */
    @Override
    public void initializeIAB(final Context context, String clientId, final IABInitCallback callback) {
        Logger.d(TAG, "Process initializeIAB, context:" + context + "  clientId:" + clientId + "  callback:" + callback);

        if (isReadyVendor()) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (Utility.isNullOrEmpty(clientId)) {
            if (callback != null) {
                ErrorCode eCode = ErrorCode.StoreInitializeFailError;
                callback.onFailedToRequest(eCode.getValue(), eCode.getMessage());
                Logger.d(TAG, "Parameter is invalid. clientId:" + clientId);
            }
        } else {
            // The enter request has to succeed before any helper is built, because the helper's
            // key comes from its result.
            NXToyEnterRequest enterRequest = new NXToyEnterRequest(clientId);

            NXToyRequestPostman.getInstance().postRequest(enterRequest, new NXToyRequestListener() {
                @Override
                public void onComplete(NXToyResult nxToyResult) {

                    // A non-success code from the request layer is translated by Utility into a
                    // store error code before it is reported, and no helper is created.
                    if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                        Logger.d(TAG, "[initialize failed]:" + nxToyResult.errorText);
                        callback.onFailedToRequest(Utility.wrappingToyErrorToStoreErrorCode(nxToyResult.errorCode), nxToyResult.errorText);
                    } else {
                        // The cast depends on the request layer answering an NXToyEnterRequest
                        // with an NXToyEnterResult.
                        NXToyEnterResult enterResult = (NXToyEnterResult) nxToyResult; // toy is succeed.
                        base64PublicKey = enterResult.public_key_data;
                        // Success is not reported here. The callback fires only when helper setup
                        // finishes, inside initIabHelper.
                        initIabHelper(context, callback);
                    }
                }
            });
        }
    }

    /**
     * Looks up details for a single product id and reports either a wrapped product or an
     * ErrorCode, never both. With a null callback it only logs and returns, so nothing is queried.
     */
    @Override
    public void checkPurchasableProduct(final String productId, final IABPurchasableProductCallback callback) {
        if (callback == null) {
            Logger.d(TAG, "param callback is null!!");
            return;
        }

        if (isNotReadyVendor()) {
            callback.onResult(null, ErrorCode.BillingIabNotInitializedError);
        } else if (Utility.isNullOrEmpty(productId)) {
            Logger.d(TAG, "In checkPurchasableProduct, productId parameter is invalid. productId:" + productId);
            callback.onResult(null, ErrorCode.BillingParameterInvalidError);
        } else {
            try {
                // Wraps the single id in a one-element fixed-size list for the inventory query.
                List<String> pIdList = Arrays.asList(productId);

                iabHelper.queryInventoryAsync(true, pIdList, null, new IabHelper.QueryInventoryFinishedListener() {
                            @Override
                            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                                // The result's success flag is not checked here. A missing
                                // inventory or detail list is reported as an invalid vendor
                                // account.
                                if (null == inv || null == inv.getAllSkuDetails()) {
                                    callback.onResult(null, ErrorCode.BillingVendorAccountInvalidError);
                                } else {

                                    List<SkuDetails> purchasableList = inv.getAllSkuDetails();
                                    Logger.d(TAG, "purchasableList count:" + purchasableList.size());

                                    // Scans every returned detail, but only an exact sku match
                                    // counts. For example, asking for "gem_10" when the query
                                    // returns only "gem_100" falls through to
                                    // BillingVendorItemUnavailableError.
                                    for (SkuDetails detail : purchasableList) {
                                        Logger.d(TAG, "detail:" + detail.toString());

                                        if (productId.equals(detail.getSku())) {
                                            GoogleStoreProductDetails gsProductDetails = new GoogleStoreProductDetails(detail);

                                            callback.onResult(gsProductDetails, null);
                                            // Returning here makes the first matching detail the
                                            // only one reported.
                                            return;
                                        }
                                    }

                                    callback.onResult(null, ErrorCode.BillingVendorItemUnavailableError);
                                }
                            }
                        }
                );
            } catch (IabHelper.IabAsyncInProgressException e) {
                // Raised when the helper is already running another asynchronous operation. The
                // caller gets BillingIabInProgressError and can retry once that operation ends.
                Logger.e(TAG, "In checkPurchasableProduct, Another async operation in progress. " + e.toString());

                if (callback != null) {
                    callback.onResult(null, ErrorCode.BillingIabInProgressError);
                }
            } catch (Exception e) {
                Logger.e(TAG, "In checkPurchasableProduct, exception:" + e.toString());

                if (callback != null) {
                    callback.onResult(null, ErrorCode.UnknownError);
                }
            }
        }
    }

    /**
     * Starts the vendor purchase screen for productId with the given payload. The result comes
     * back asynchronously through the listener, once handleActivityResult passes the activity
     * result to the helper. A null activity counts as an invalid parameter, just like an empty
     * product id.
     */
    @Override
    public void purchaseProduct(final Activity activity, final String productId, final String payload, final String encryptedUserId, final VendorInterface.IABPurchaseCallback callback) {
        Logger.d(TAG, "[purchaseProduct] productId:" + productId + "  payload:" + payload + " activity:" + activity + "   callback:" + callback);

        if (isNotReadyVendor()) {
            if (callback != null) {
                callback.onFailed(ErrorCode.BillingIabNotInitializedError);
            }
        } else if (Utility.isNullOrEmpty(productId) || activity == null) {
            if (callback != null) {
                callback.onFailed(ErrorCode.BillingParameterInvalidError);
            }
        } else {
            try {
                // The request code here is what lets handleActivityResult recognise this
                // purchase's result later.
                iabHelper.launchPurchaseFlow(activity, productId, REQUEST_CODE_BILLING,
                        new IabHelper.OnIabPurchaseFinishedListener() {
                            @Override
                            public void onIabPurchaseFinished(IabResult result, Purchase payment) {
                                Logger.d(TAG, "onIabPurchaseFinished  result:" + result.toString() + "  payment:" + payment);

                                // A failed purchase response goes through the converter. A user
                                // cancel (response 1), for example, reaches the caller as
                                // BillingVendorPurchaseUserCancel.
                                if (result.isFailure()) {
                                    int code = result.getResponse();
                                    ErrorCode eCode = convertVendorCodeToErrorCode.convertCode(code);
                                    callback.onFailed(eCode);
                                } else {
                                    Logger.d(TAG, "Vendor Purchase successful");

                                    try {
                                        // Wrapping the vendor purchase can throw. That case is
                                        // reported as InternalParseError, so success is only
                                        // reported with a fully built GoogleStorePurchase.
                                        GoogleStorePurchase purchase = new GoogleStorePurchase(payment);

                                        if (callback != null) {
                                            callback.onSuccess(purchase);
                                        }
                                    } catch (Exception e) {
                                        Logger.e(TAG, e.toString());

                                        if (callback != null) {
                                            callback.onFailed(ErrorCode.InternalParseError);
                                        }
                                    }
                                }
                            }
                        }, payload);
            } catch (IabHelper.IabAsyncInProgressException e) {
                Logger.e(TAG, "In purchaseProduct, Another async operation in progress." + e.toString());

                if (callback != null) {
                    Logger.e(TAG, e.toString());
                    callback.onFailed(ErrorCode.BillingIabInProgressError);
                }
            } catch (Exception e) {
                Logger.e(TAG, "In purchaseProduct exception:" + e.toString());

                if (callback != null) {
                    callback.onFailed(ErrorCode.UnknownError);
                }
            }
        }
    }

    /**
     * Builds a new helper from the stored key and starts its setup. The callback is stored in the
     * field first because the setup listener reports through that field.
     */
    private void initIabHelper(final Context context, final IABInitCallback callback) {
        iabInitCallback = callback;

        try {
            iabHelper = new IabHelper(context, base64PublicKey);
            iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        @Override
                        public void onIabSetupFinished(IabResult result) {
                            Logger.d(TAG, "In initIabHelper, iabInitCallback : " + iabInitCallback);

                            // If the field was already cleared, the setup result is only logged
                            // and reaches no caller.
                            if (iabInitCallback != null) {
                                if (result.isFailure()) {
                                    int errorCode = result.getResponse();
                                    // A failed setup response is converted, so a response of 3,
                                    // for example, reaches the caller as
                                    // BillingVendorUnavailableError with its message.
                                    ErrorCode eCode = convertVendorCodeToErrorCode.convertCode(errorCode);

                                    iabInitCallback.onFailedToRequest(eCode.getValue(), eCode.getMessage());
                                } else {
                                    iabInitCallback.onSuccess();
                                }

                                // Clearing the field means any later setup notification cannot
                                // report to the same callback a second time.
                                iabInitCallback = null;
                            }
                        }
                    }
            );
        } catch (Exception e) {
            // If construction or startSetup throws, the failure goes straight to the parameter
            // callback as BillingVendorError.
            Logger.e(TAG, "In initIabHelper exception:" + e.toString());

            if (callback != null) {
                ErrorCode eCode = ErrorCode.BillingVendorError;
                callback.onFailedToRequest(eCode.getValue(), eCode.getMessage());
            }
        }
    }

    /**
     * Consuming needs the helper's own Purchase object, so this first lists owned purchases
     * through queryInventory and then consumes the first one whose product id matches.
     */
    @Override
    public void consumeProduct(final String productId, final IABConsumeCallback callback) {
        Logger.d(TAG, "[consumeProduct] productId:" + productId + "  callback:" + callback);

        if (isNotReadyVendor()) {
            if (callback != null) {
                callback.onFailed(ErrorCode.BillingIabNotInitializedError);
            }
        } else if (Utility.isNullOrEmpty(productId)) {
            if (callback != null) {
                callback.onFailed(ErrorCode.BillingParameterInvalidError);
            }
        } else {
            queryInventory(
                    new VendorInterface.IABQueryInventoryCallback() {
                        @Override
                        public void onResult(List<PurchaseInterface> list) {
                            Logger.d(TAG, "In consumeProduct, queryInven result:" + list.toString());

                            // queryInventory also delivers an empty list when its query fails or
                            // throws, so such failures reach the caller here as
                            // BillingVendorItemNotOwned, the same as owning nothing.
                            if (null != list && !list.isEmpty()) {
                                Purchase target = null;

                                for (PurchaseInterface<Purchase> restorePurchase : list) {
                                    Logger.d(TAG, "In consumeProduct, productId:" +
                                            productId +
                                            ", restoreProductId:" +
                                            restorePurchase.getProductId());

                                    if (productId.equals(restorePurchase.getProductId())) {
                                        // Takes the helper Purchase that the GoogleStorePurchase
                                        // was built from, because that object is what consumeAsync
                                        // accepts.
                                        target = restorePurchase.getOriginPurchaseObject();
                                        break;
                                    }
                                }

                                // No owned purchase with this id, for example because it was
                                // already consumed, gives the same BillingVendorItemNotOwned as an
                                // empty list.
                                if (target == null) {
                                    Logger.d(TAG, "In consumeProduct, purchase object not exist. Already consumed");
                                    if (callback != null) {
                                        callback.onFailed(ErrorCode.BillingVendorItemNotOwned);
                                    }

                                    return;
                                }

                                vendorConsume(target, callback);
                            } else {
                                if (callback != null) {
                                    callback.onFailed(ErrorCode.BillingVendorItemNotOwned);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Runs the asynchronous consume for one owned purchase. Failed responses go through the
     * converter, and exceptions or Errors thrown while starting it become in-progress or unknown
     * errors.
     */
    private void vendorConsume(Purchase purchase, IABConsumeCallback callback) {

        try {
            iabHelper.consumeAsync(purchase,
                    new IabHelper.OnConsumeFinishedListener() {
                        @Override
                        public void onConsumeFinished(Purchase purchase, IabResult result) {
                            // A failed consume response is converted. For example, response 8
                            // becomes BillingVendorItemNotOwned.
                            if (result.isFailure()) {
                                Logger.d(TAG, "consume failed. result:" + result.toString());

                                if (callback != null) {
                                    ErrorCode eCode = convertVendorCodeToErrorCode.convertCode(result.getResponse());
                                    callback.onFailed(eCode);
                                }
                            } else {
                                Logger.d(TAG, "consume finished");
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            }
                        }
                    });
        } catch (IabHelper.IabAsyncInProgressException e) {
            Logger.e(TAG, "Error consuming purchase:" + purchase + " Another async operation in progress.");

            if (callback != null) {
                Logger.e(TAG, e.toString());
                callback.onFailed(ErrorCode.BillingIabInProgressError);
            }
        } catch (Exception e) {
            Logger.e(TAG, "Error consuming purchase:" + purchase + "  exception:" + e.toString());

            if (callback != null) {
                callback.onFailed(ErrorCode.UnknownError);
            }
        } catch (Error e) {
            Logger.e(TAG, "Error consuming purchase:" + purchase + "  error:" + e.toString());

            if (callback != null) {
                callback.onFailed(ErrorCode.UnknownError);
            }
        }
    }

    /**
     * Fetches details for several product ids. On success it reports every returned detail,
     * wrapped, with a null error. On any failure it passes a new empty list with the error instead
     * of null.
     */
    @Override
    public void requestProductDetails(List<String> productIds, final IABProductDetailsCallback callback) {
        Logger.d(TAG, "[requestProductDetail] productIds" + productIds + "  callback:" + callback);

        if (isNotReadyVendor()) {
            if (callback != null) {
                callback.onResult(new ArrayList<ProductInterface>(), ErrorCode.BillingIabNotInitializedError);
            }
        } else if (productIds == null || productIds.size() < 1) {
            callback.onResult(new ArrayList<ProductInterface>(), ErrorCode.BillingParameterInvalidError);
        } else {
            try {
                iabHelper.queryInventoryAsync(true, productIds,
                        null,
                        new IabHelper.QueryInventoryFinishedListener() {
                            @Override
                            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                                // As in checkPurchasableProduct, the result flag is not consulted.
                                // A missing inventory or detail list is treated as an invalid
                                // vendor account.
                                if (inv == null || inv.getAllSkuDetails() == null) {
                                    Logger.d(TAG, "In requestProductDetail, google account is invalid. relogin google account");

                                    if (callback != null) {
                                        callback.onResult(new ArrayList<ProductInterface>(), ErrorCode.BillingVendorAccountInvalidError);
                                    }
                                } else {
                                    if (callback != null) {

                                        List<SkuDetails> skuDetailsList = inv.getAllSkuDetails();
                                        List<ProductInterface> productDetailsList = new ArrayList<ProductInterface>();

                                        // Wraps every detail the inventory returns, in the
                                        // inventory's order, without filtering against the
                                        // requested ids.
                                        for (int i = 0; i < skuDetailsList.size(); i++) {
                                            productDetailsList.add(new GoogleStoreProductDetails(skuDetailsList.get(i)));
                                        }

                                        Logger.d(TAG, "queryInventory result list count:" + skuDetailsList.size());

                                        callback.onResult(productDetailsList, null);
                                    }
                                }
                            }
                        }
                );
            } catch (IabHelper.IabAsyncInProgressException e) {
                Logger.e(TAG, "In requestProductDetail, another IAB operation in progress" + e.toString());

                if (callback != null) {
                    callback.onResult(new ArrayList<ProductInterface>(), ErrorCode.BillingIabInProgressError);
                }
            } catch (Exception e) {
                Logger.e(TAG, "In requestProductDetail, exception:" + e.toString());

                if (callback != null) {
                    callback.onResult(new ArrayList<ProductInterface>(), ErrorCode.UnknownError);
                }
            } catch (Error e) {
                Logger.e(TAG, "In requestProductDetail, error:" + e.toString());

                if (callback != null) {
                    callback.onResult(new ArrayList<ProductInterface>(), ErrorCode.UnknownError);
                }
            }
        }
    }

    /**
     * Lists the purchases the account currently owns. The callback carries no error code, so not
     * ready, a failed query and a thrown exception all arrive as an empty list, just like owning
     * nothing.
     */
    @Override
    public void queryInventory(final IABQueryInventoryCallback callback) {
        Logger.d(TAG, "[queryInventory]  callback:" + callback);

        if (isNotReadyVendor()) {
            if (callback != null) {
                callback.onResult(new ArrayList<PurchaseInterface>());
            }
        } else {
            try {
                iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                        // A failed query gives an empty list and does not read the inventory.
                        if (result.isFailure()) {
                            Logger.d(TAG, "Failed to query inventory: " + result.toString());
                            callback.onResult(new ArrayList<PurchaseInterface>());
                        } else {
                            Logger.d(TAG, "Query inventory was successful.");

                            List<Purchase> purchaseList = inventory.getAllPurchases();
                            List<PurchaseInterface> resultList = new ArrayList<PurchaseInterface>();

                            // Each purchase is wrapped on its own. One that fails to wrap is
                            // logged and skipped, and the rest are still returned.
                            for (Purchase payment : purchaseList) {
                                Logger.d(TAG, "queryInventory payment:" + payment.toString());
                                try {
                                    GoogleStorePurchase purchase = new GoogleStorePurchase(payment);

                                    resultList.add(purchase);
                                } catch (Exception e) {
                                    Logger.d(TAG, "[In QueryInventory], JsonException e:" + e.toString());
                                }
                            }

                            if (callback != null) {
                                callback.onResult(resultList);
                            }
                        }
                    }
                });
            } catch (IabHelper.IabAsyncInProgressException e) {
                Logger.e(TAG, "In Iabhelper.startSetup, failed to query inventory. Another async operation in progress. e:" + e.toString());
                if (callback != null) {
                    callback.onResult(new ArrayList<PurchaseInterface>());
                }
            } catch (Exception e) {
                Logger.e(TAG, "In Iabhelper.startSetup, failed to query inventory.  exception:" + e.toString());

                if (callback != null) {
                    callback.onResult(new ArrayList<PurchaseInterface>());
                }
            } catch (Error e) {
                Logger.e(TAG, "In Iabhelper.startSetup, failed to query inventory.  error:" + e.toString());

                if (callback != null) {
                    callback.onResult(new ArrayList<PurchaseInterface>());
                }
            }
        }
    }

    @Override
    public boolean isNotReadyVendor() {
        return !isReadyVendor();
    }

    @Override
    public boolean isReadyVendor() {
        return iabHelper != null && iabHelper.isCompleteSetup();
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only results carrying the billing request code are passed to the helper. For those, its
        // return value is returned as is.
        if (requestCode == REQUEST_CODE_BILLING) {
            Logger.d(TAG, "[handleActivityResult]  requestCode:" + requestCode + "  resultCode:" + resultCode + "  intent:" + intent);

            // A billing result that arrives before setup is complete is logged and not delivered,
            // so that purchase's listener is not called.
            if (isReadyVendor() == false) {
                Logger.e(TAG, "In handleActivityResult, IAB not initialized");
            } else {
                return iabHelper.handleActivityResult(requestCode, resultCode, intent);
            }
        }

        // Returned for any other request code, and for billing results that arrived while not
        // ready.
        return true;
    }

    @Override
    public String getStoreType() {
        return MARKET_TYPE;
    }

    @Override
    public void dispose() {
        Logger.d(TAG, "[dispose]");

        if (isNotReadyVendor() == false) {
            iabHelper.disposeWhenFinished();
        }
    }

    @Override
    public String getStampIdFromDeveloperPayload(String developerPayload) {
        String stampId = null;

        if (developerPayload != null) {
            try {
                String developerPayloadJsonString = Utility.base64DecodeStr(developerPayload);

                JSONObject developerPayloadJson = new JSONObject(developerPayloadJsonString);
                stampId = developerPayloadJson.getString("stamp_id");

            } catch (Exception e) {
                Logger.e(TAG, "In getStampIdFromDeveloperPayload, exception:" + e.toString());
            }
        }

        return stampId;
    }
}
