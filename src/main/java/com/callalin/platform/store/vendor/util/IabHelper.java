/*
 * Clients call startSetup once and wait for its listener; the ServiceConnection callback fills
 * service, setupDone and subscriptionsSupported, and later operations check them through
 * checkSetupDone. queryInventoryAsync and consumeAsync make their remote calls on a new worker
 * thread, while launchPurchaseFlow calls getBuyIntent on the caller's thread and leaves the flow
 * open until handleActivityResult. The asyncOperation field, set by flagStartAsync and cleared by
 * flagEndAsync, admits one such operation at a time. disposeWhenFinished defers unbinding until
 * that field is clear.
 */
package com.callalin.platform.store.vendor.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.callalin.platform.store.billing.Logger;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (API version 3): binds to it, queries products
 * and owned purchases, starts the purchase screen and consumes purchases. Every purchase is
 * accepted only when its signature verifies with the app's public key (Base64 X.509 RSA key,
 * SHA1withRSA). One asynchronous operation runs at a time; listeners are called on the main thread.
 */
public class IabHelper {
    private static final String TAG = IabHelper.class.getName();

    // Play's response codes the helper itself answers with
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;

    // the helper's own failures, outside Play's codes
    public static final int ERROR_REMOTE_EXCEPTION = -1001;
    /**
     * Also given when RESPONSE_CODE has a type other than Integer or Long, and when a reply's
     * lists are missing, mismatched or don't parse.
     */
    public static final int ERROR_BAD_RESPONSE = -1002;
    /**
     * Reported for a newly bought item whose signature fails; owned purchases that fail in
     * queryPurchases are dropped instead of reported with this code.
     */
    public static final int ERROR_VERIFICATION_FAILED = -1003;
    public static final int ERROR_SEND_INTENT_FAILED = -1004;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Passed as the API version to every service call; isBillingSupported must accept it for setup
     * to succeed.
     */
    private static final int API_VERSION = 3;
    /**
     * querySkuDetails sends at most this many skus per getSkuDetails call; e.g. 45 skus go out as
     * batches of 20, 20 and 5.
     */
    private static final int SKU_DETAILS_BATCH_SIZE = 20;
    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    /**
     * setPackage makes the bind intent explicit, so only a service in this package can be bound
     * for the action.
     */
    private static final String VENDING_PACKAGE = "com.android.vending";

    private final Context context;
    private final String base64PublicKey;
    /**
     * Handler on the main looper; finishAsync posts the end of each worker-thread operation
     * through it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in onServiceConnected and cleared on disconnect or dispose; operations call it after
     * checkSetupDone without their own null check.
     */
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;
    private boolean setupDone;
    /**
     * Set during setup; when false, queryInventoryAsync skips subscriptions entirely.
     */
    private boolean subscriptionsSupported;
    private boolean disposed;
    /**
     * Set by disposeWhenFinished while an operation runs; flagEndAsync then disposes.
     */
    private boolean disposeAfterAsync;
    /**
     * Name of the running asynchronous operation, or null when none; read and written only inside
     * synchronized methods.
     */
    private String asyncOperation;

    /**
     * State of the open purchase flow, set by launchPurchaseFlow and read by handleActivityResult;
     * a non-null purchaseListener marks the flow as open.
     */
    private int purchaseRequestCode;
    private String purchaseItemType;
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Thrown when an asynchronous operation is asked for while another one runs.
     */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context context, String base64PublicKey) {
        // The application context is kept rather than the given one, so an activity passed here is
        // not held by the helper or its service binding.
        this.context = context.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    /**
     * Binds to the billing service and checks that it supports in-app products.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Only a successful setup blocks a second call; after a failed or still-pending setup this
        // check passes.
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection arriving after dispose is ignored, so no listener runs and service
                // stays null.
                if (disposed) {
                    return;
                }
                service = IInAppBillingService.Stub.asInterface(binder);
                String packageName = context.getPackageName();
                int response;
                try {
                    // A RemoteException from either call fails the whole setup with
                    // ERROR_REMOTE_EXCEPTION, even if in-app billing was already reported as
                    // supported.
                    response = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    subscriptionsSupported = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS) == BILLING_RESPONSE_RESULT_OK;
                } catch (RemoteException e) {
                    response = ERROR_REMOTE_EXCEPTION;
                }
                // Only the in-app answer decides success; a device without subscription support
                // still sets up, with subscriptionsSupported false.
                setupDone = response == BILLING_RESPONSE_RESULT_OK;
                if (listener != null) {
                    // onServiceConnected runs on the main thread, so this listener does too.
                    listener.onIabSetupFinished(new IabResult(response, setupDone ? "Setup successful." : "In-app billing v3 is not supported."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };

        Intent serviceIntent = new Intent(BIND_ACTION).setPackage(VENDING_PACKAGE);
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        // The service must both resolve for the Play package and accept the bind; bindService
        // returning false counts as the same failure.
        if (services == null || services.isEmpty() || !context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            // Cleared so dispose does not unbind a connection that was never bound.
            serviceConnection = null;
            if (listener != null) {
                // This failure is reported synchronously on the caller's thread, before startSetup
                // returns, unlike the success path.
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
            }
        }
    }

    public boolean isCompleteSetup() {
        // True only between a successful setup and dispose.
        return setupDone && !disposed;
    }

    /**
     * Unbinds from the service once the running asynchronous operation, if any, has finished.
     */
    public synchronized void disposeWhenFinished() {
        if (asyncOperation != null) {
            // Deferring keeps the binding until the worker's remote calls end; finishAsync then
            // disposes and, as disposed is now set, skips that operation's listener.
            disposeAfterAsync = true;
        } else {
            dispose();
        }
    }

    private synchronized void dispose() {
        // Clearing setupDone makes later calls fail in checkSetupDone, and disposed stops late
        // connections and pending listeners.
        setupDone = false;
        disposed = true;
        // Closes any open purchase flow, so handleActivityResult returns false for later results.
        purchaseListener = null;
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
            serviceConnection = null;
        }
        service = null;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Owned purchases only: no product details and no extra skus.
        queryInventoryAsync(false, null, null, listener);
    }

    /**
     * Finds the purchases the user owns and, when querySkuDetails, the details of the owned
     * products and of moreItemSkus (in-app) and moreSubsSkus (subscriptions). On failure the
     * listener gets a null inventory.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus, final List<String> moreSubsSkus,
                                    final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Checked before flagging, so a helper that is not set up throws IllegalStateException
        // without marking an operation as running.
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // The remote calls block, so each query gets its own thread; the listener is delivered on
        // the main thread through finishAsync.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                // Order is in-app purchases, in-app details, then subscription purchases and
                // details; the first non-OK code skips the remaining steps and becomes the result.
                int response = queryPurchases(inventory, ITEM_TYPE_INAPP);
                if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                    // Must follow queryPurchases, since querySkuDetails asks for the skus already
                    // owned in the inventory.
                    response = querySkuDetails(inventory, ITEM_TYPE_INAPP, moreItemSkus);
                }
                if (response == BILLING_RESPONSE_RESULT_OK && subscriptionsSupported) {
                    response = queryPurchases(inventory, ITEM_TYPE_SUBS);
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                        response = querySkuDetails(inventory, ITEM_TYPE_SUBS, moreSubsSkus);
                    }
                }
                final IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Inventory refresh successful." : "Error refreshing inventory.");
                // A partial inventory is discarded: on any failure the listener gets null even if
                // some purchases were read.
                final Inventory found = result.isSuccess() ? inventory : null;
                finishAsync(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onQueryInventoryFinished(result, found);
                        }
                    }
                });
            }
        }, "IabHelper").start();
    }

    /**
     * Opens the store's purchase screen for an in-app product; the host activity must hand its
     * result to handleActivityResult. extraData comes back as the purchase's developer payload.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        IabResult failure;
        try {
            // getBuyIntent is a blocking remote call made on the caller's thread, unlike the other
            // operations.
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = getResponseCode(buyIntentBundle);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Stored before the screen starts, so handleActivityResult can match the request
                // code and find the listener.
                purchaseRequestCode = requestCode;
                purchaseItemType = ITEM_TYPE_INAPP;
                purchaseListener = listener;
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                // The operation stays flagged until handleActivityResult, so no other operation
                // can start while the purchase screen is open.
                return;
            }
            failure = new IabResult(response, "Unable to buy item " + sku + ".");
        } catch (IntentSender.SendIntentException e) {
            failure = new IabResult(ERROR_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            failure = new IabResult(ERROR_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
        }
        // The flag is cleared before the listener runs, so the listener may start another
        // operation; it runs synchronously on the caller's thread.
        purchaseListener = null;
        flagEndAsync();
        if (listener != null) {
            listener.onIabPurchaseFinished(failure, null);
        }
    }

    /**
     * Ends the purchase flow with the purchase screen's answer; returns false when requestCode is
     * not the one the flow was started with.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for another request, or one arriving when no flow is open (e.g. after dispose),
        // is left to the activity's own handling.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        // The listener is copied to a local before flagEndAsync, because a deferred dispose there
        // clears purchaseListener; the outcome is still reported.
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        flagEndAsync();

        Purchase purchase = null;
        IabResult result;
        // A missing data Intent counts as ERROR_BAD_RESPONSE; a reply without RESPONSE_CODE counts
        // as OK.
        int response = data == null ? ERROR_BAD_RESPONSE : getResponseCode(data.getExtras());
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (purchaseData == null || signature == null) {
                result = new IabResult(ERROR_BAD_RESPONSE, "Purchase data or signature missing.");
            } else if (!verifyPurchase(purchaseData, signature)) {
                Logger.e(TAG, "Purchase signature verification FAILED for " + purchaseData);
                result = new IabResult(ERROR_VERIFICATION_FAILED, "Signature verification failed.");
            } else {
                try {
                    // purchaseItemType is inapp here, the only type launchPurchaseFlow sets.
                    purchase = new Purchase(purchaseItemType, purchaseData, signature);
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
                } catch (JSONException e) {
                    result = new IabResult(ERROR_BAD_RESPONSE, "Failed to parse purchase data.");
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancel maps to USER_CANCELED unless the reply carried an error code; e.g.
            // RESULT_CANCELED with RESPONSE_CODE 3 reports 3.
            result = new IabResult(data == null || response == BILLING_RESPONSE_RESULT_OK ? BILLING_RESPONSE_RESULT_USER_CANCELED : response, "Purchase canceled.");
        } else {
            // Also taken for RESULT_OK with a non-OK response, which is reported as is; an OK code
            // cannot describe a failure, so it becomes ERROR_BAD_RESPONSE.
            result = new IabResult(response == BILLING_RESPONSE_RESULT_OK ? ERROR_BAD_RESPONSE : response, "Purchase failed.");
        }
        if (listener != null) {
            listener.onIabPurchaseFinished(result, purchase);
        }
        // True means the result belonged to this flow and was handled, whether the purchase
        // succeeded or not.
        return true;
    }

    /**
     * Consumes an owned in-app purchase, so that it can be bought again.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone("consume");
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                int response;
                // Anything but an in-app purchase gets DEVELOPER_ERROR without a remote call.
                if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
                    response = BILLING_RESPONSE_RESULT_DEVELOPER_ERROR;
                } else if (TextUtils.isEmpty(purchase.getToken())) {
                    response = ERROR_BAD_RESPONSE;
                } else {
                    try {
                        response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
                    } catch (RemoteException e) {
                        response = ERROR_REMOTE_EXCEPTION;
                    }
                }
                final IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
                finishAsync(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onConsumeFinished(purchase, result);
                        }
                    }
                });
            }
        }, "IabHelper").start();
    }

    /**
     * Adds the owned purchases of itemType whose signature verifies; others are left out.
     */
    private int queryPurchases(Inventory inventory, String itemType) {
        // Owned items come in pages; each reply may carry a token for the next page, and null asks
        // for the first.
        String continuationToken = null;
        do {
            Bundle owned;
            try {
                owned = service.getPurchases(API_VERSION, context.getPackageName(), itemType, continuationToken);
            } catch (RemoteException e) {
                return ERROR_REMOTE_EXCEPTION;
            }
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The lists are paired by index, so a size mismatch rejects the whole reply rather
            // than pair data with the wrong signature.
            if (dataList == null || signatureList == null || dataList.size() != signatureList.size()) {
                return ERROR_BAD_RESPONSE;
            }
            for (int i = 0; i < dataList.size(); i++) {
                // An item that fails verification is skipped and the query still succeeds.
                if (!verifyPurchase(dataList.get(i), signatureList.get(i))) {
                    Logger.e(TAG, "Owned purchase left out, signature verification FAILED: " + dataList.get(i));
                    continue;
                }
                try {
                    inventory.addPurchase(new Purchase(itemType, dataList.get(i), signatureList.get(i)));
                } catch (JSONException e) {
                    // One unparsable item fails the whole query, unlike an unverified one, which
                    // is only skipped.
                    return ERROR_BAD_RESPONSE;
                }
            }
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continuationToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Adds the details of the owned products of itemType and of moreSkus.
     */
    private int querySkuDetails(Inventory inventory, String itemType, List<String> moreSkus) {
        // Starts from the owned skus so details are asked for each owned product; moreSkus are
        // appended without duplicates, keeping their order.
        ArrayList<String> skus = new ArrayList<>(inventory.getOwnedSkus(itemType));
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skus.contains(sku)) {
                    skus.add(sku);
                }
            }
        }
        // With no skus the loop never runs and OK is returned without a remote call.
        for (int start = 0; start < skus.size(); start += SKU_DETAILS_BATCH_SIZE) {
            Bundle query = new Bundle();
            // The subList is copied because putStringArrayList takes an ArrayList; e.g. start 40
            // of 45 skus sends indexes 40 to 44.
            query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus.subList(start, Math.min(start + SKU_DETAILS_BATCH_SIZE, skus.size()))));
            Bundle details;
            try {
                details = service.getSkuDetails(API_VERSION, context.getPackageName(), itemType, query);
            } catch (RemoteException e) {
                return ERROR_REMOTE_EXCEPTION;
            }
            int response = getResponseCode(details);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
            if (detailsList == null) {
                return ERROR_BAD_RESPONSE;
            }
            for (String json : detailsList) {
                try {
                    inventory.addSkuDetails(new SkuDetails(itemType, json));
                } catch (JSONException e) {
                    return ERROR_BAD_RESPONSE;
                }
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    private boolean verifyPurchase(String signedData, String signature) {
        // An empty key, data or signature counts as a failed check rather than an error.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is decoded and parsed on every call; a malformed key throws, is caught below
            // and reported as a failed check.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the exact UTF-8 bytes of the JSON string as received, so the
            // string must be verified before any reformatting.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Logger.e(TAG, "In verifyPurchase, exception:" + e.toString());
            return false;
        }
    }

    /**
     * RESPONSE_CODE of a reply (Integer or Long); a reply without one means OK.
     */
    private static int getResponseCode(Bundle bundle) {
        // A null bundle is treated like one without a code.
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (code instanceof Integer) {
            return (Integer) code;
        } else if (code instanceof Long) {
            // The Long is narrowed to int, keeping its low 32 bits.
            return (int) (long) (Long) code;
        }
        // Any other type, e.g. a String, gives ERROR_BAD_RESPONSE.
        return ERROR_BAD_RESPONSE;
    }

    private void checkSetupDone(String operation) {
        if (!isCompleteSetup()) {
            // Misuse is thrown at once instead of reported through a listener.
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        // Check and set stay in one synchronized method so two threads cannot both claim the slot.
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }

    private synchronized void flagEndAsync() {
        // Cleared before a deferred dispose runs; this executes on whichever thread ends the
        // operation: main, caller or the one delivering the activity result.
        asyncOperation = null;
        if (disposeAfterAsync) {
            dispose();
        }
    }

    /**
     * On the main thread: ends the operation, then tells its listener unless the helper was
     * disposed meanwhile.
     */
    private void finishAsync(final Runnable callListener) {
        // Posting runs flagEndAsync and then the listener on the main thread, so the listener may
        // start a new operation.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                // A dispose done by flagEndAsync just above already suppresses this listener.
                if (!disposed) {
                    callListener.run();
                }
            }
        });
    }
}
