/*
 * Static entry points that connect the host game to in-app billing. Product queries go straight to
 * the vendor interface held by VendorHolder and are turned into Product objects. Payments build a
 * Transaction in the Initialized state and hand it to an Order, whose state chain runs the vendor
 * and server steps and reports one finished Transaction back, while restore delegates to Restore.
 * The loading bar shown for a payment is dismissed only when the Order reports completion, so
 * every payment flow has to reach a completed state.
 */
package com.callalin.platform.store.billing;

import android.app.Activity;
import android.content.Intent;

import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.ProductInterface;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.internal.LoadingProgressBar;
import com.callalin.platform.store.internal.Utility;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Billing {
    private final static String TAG = Billing.class.getName();

    /**
     * Receives every requested product, with a placeholder Product for ids the vendor did not
     * return, or an empty list plus an Error when the vendor call failed.
     */
    public interface RequestProductsCallback {
        void onRequestProductsCompleted(List<Product> productList, Error error);
    }

    public interface RequestPaymentCallback {
        void onRequestPaymentCompleted(Transaction transaction);
    }

    public interface RestoreCallback {
        void onRestored(List<Transaction> transactionList);
    }


    /**
     * Asks the vendor for product details and merges the answer with the requested ids. Example:
     * ids [a, b, c] with vendor details returned for c then a yields [Product(c), Product(a),
     * Product(b)], that is, vendor products first in vendor order, then placeholders for the
     * leftover ids in request order.
     */
    public static void requestProducts(final List<String> productIds, final RequestProductsCallback callback) {
        VendorHolder.getInstance().getVendorInterface().requestProductDetails(productIds, new VendorInterface.IABProductDetailsCallback() {
            @Override
            public void onResult(List<ProductInterface> productList, Constants.ErrorCode errorCode) {
                List<Product> resultList = new ArrayList<>();
                Error error = null;

                // Any error code wins: the list stays empty and no placeholders are added.
                if (errorCode != null) {
                    error = Error.createError(errorCode);
                }
                else {
                    // LinkedList.remove drops only the first match, so a duplicated id such as [a,
                    // a] with one vendor hit for a still leaves one placeholder for a.
                    LinkedList<String> totalPIdList = new LinkedList<>();
                    totalPIdList.addAll(productIds);
                    for(ProductInterface pInterface : productList) {
                        resultList.add(new Product(pInterface));
                        totalPIdList.remove(pInterface.getProductId());
                    }
                    for(String pId: totalPIdList) {
                        resultList.add(new Product(pId));
                    }
                }

                if (callback != null) {
                    callback.onRequestProductsCompleted(resultList, error);
                }
            }
        });
    }

    /**
     * Deprecated, call {@link #requestPayment(PaymentInfo, Activity, RequestPaymentCallback)}  for parameters and comments.
     */
    @Deprecated
    public static void requestPayment(String productId, String userId, JSONObject meta, final Activity activity, final RequestPaymentCallback callback) {
        // Same as the full overload with no service payload.
        requestPayment(productId, userId, meta, null, activity, callback);
    }

    /**
     * Deprecated, call {@link #requestPayment(PaymentInfo, Activity, RequestPaymentCallback)}  for parameters and comments.
     */
    @Deprecated
    public static void requestPayment(String productId, String userId, JSONObject meta, JSONObject servicePayload,final Activity activity, final RequestPaymentCallback callback) {
        // The bar stays up until Order reports completion; the completion callback is the only
        // place it is dismissed.
        LoadingProgressBar.show(activity);
        Transaction transaction = new Transaction(Transaction.State.Initialized)
                .setProductId(productId)
                .setUserId(userId)
                .setMeta(meta)
                .setServicePayload(servicePayload);

        Order order = new Order(transaction);
        order.setActivity(activity);
        order.process(new Order.ProcessCallback() {
            @Override
            public void onCompleted(Transaction transaction) {
                LoadingProgressBar.dismiss();
                if (callback != null) {
                    callback.onRequestPaymentCompleted(transaction);
                }
            }
        });
    }

    /**
     * Sends a request to in-app billing provider to purchase a product.
     *
     * @param paymentInfo (required) payment information to be requested.
     * @param activity    (required) parent activity to show ui of in-app billing provider
     * @param callback    (required) callback called after completion of payment
     */
    public static void requestPayment(PaymentInfo paymentInfo, final Activity activity, final RequestPaymentCallback callback) {
        LoadingProgressBar.show(activity);

        String itemId = paymentInfo.getItemId();
        String characterId = paymentInfo.getCharacterId();

        // Stamp parameters carry only the non-empty item and character ids; with neither set the
        // object goes out empty.
        JSONObject stampParameters = new JSONObject();
        try {
            if (Utility.isNotEmpty(itemId)) {
                stampParameters.put("item_id", itemId);
            }

            if (Utility.isNotEmpty(characterId)) {
                stampParameters.put("character_id", characterId);
            }
        } catch (JSONException e) {
            Logger.e(TAG, e.toString());
        }

        // The Initialized state makes Order.process start at OrderVendorCheckState.
        Transaction transaction = new Transaction(Transaction.State.Initialized)
                .setProductId(paymentInfo.getProductId())
                .setUserId(paymentInfo.getUserId())
                .setMeta(paymentInfo.getMeta())
                .setServicePayload(paymentInfo.getServicePayload())
                .setStampParameters(stampParameters);

        Order order = new Order(transaction);
        order.setActivity(activity);
        order.process(new Order.ProcessCallback() {
            @Override
            public void onCompleted(Transaction transaction) {
                LoadingProgressBar.dismiss();
                if (callback != null) {
                    callback.onRequestPaymentCompleted(transaction);
                }
            }
        });
    }

    /**
     * Passes the restored transactions straight through; callback is invoked without a null check,
     * so it is required.
     */
    public static void restore(String userId, final RestoreCallback callback) {
        Restore.restore(userId, new Restore.RestoreCallback() {
            @Override
            public void onRestored(List<Transaction> transactionList) {
                callback.onRestored(transactionList);
            }
        });
    }

    /**
     * Forwards an activity result unchanged to the vendor interface currently held by
     * VendorHolder.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        VendorHolder.getInstance().getVendorInterface().handleActivityResult(requestCode, resultCode, data);
    }
}
