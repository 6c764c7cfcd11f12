/*
 * Declares what the billing orders call on one app store: setup, product lookup, purchase, consume
 * and inventory queries each report through a callback interface nested here instead of a return
 * value, while the readiness checks, the store type and the payload lookup answer directly.
 */
package com.callalin.platform.store.billing.vendor.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.callalin.platform.store.billing.Constants;

import java.util.List;

/**
 * One app store's billing, as the orders use it; VendorHolder loads the implementation by name.
 */
public interface VendorInterface {
    interface IABInitCallback {
        void onSuccess();

        /**
         * Unlike the other callbacks, a setup failure comes as a raw int code and a message, not
         * as a Constants.ErrorCode.
         */
        void onFailedToRequest(int errorCode, String errorMessage);
    }

    /**
     * errorCode is null on success.
     */
    interface IABProductDetailsCallback {
        void onResult(List<ProductInterface> productList, Constants.ErrorCode errorCode);
    }

    /**
     * error is null when the product can be bought.
     */
    interface IABPurchasableProductCallback {
        void onResult(ProductInterface productDetails, Constants.ErrorCode error);
    }

    interface IABPurchaseCallback {
        void onSuccess(PurchaseInterface purchase);

        void onFailed(Constants.ErrorCode error);
    }

    interface IABConsumeCallback {
        void onSuccess();

        void onFailed(Constants.ErrorCode error);
    }

    interface IABQueryInventoryCallback {
        void onResult(List<PurchaseInterface> purchases);
    }

    String getStoreType();

    void initializeIAB(Context context, String clientId, IABInitCallback callback);

    void requestProductDetails(List<String> productIds, IABProductDetailsCallback callback);

    void checkPurchasableProduct(String productId, IABPurchasableProductCallback callback);

    void purchaseProduct(Activity activity, String productId, String payload, String encryptedUserId, IABPurchaseCallback callback);

    void consumeProduct(String productId, IABConsumeCallback callback);

    void queryInventory(IABQueryInventoryCallback callback);

    boolean handleActivityResult(int requestCode, int resultCode, Intent intent);

    boolean isReadyVendor();

    boolean isNotReadyVendor();

    void dispose();

    /**
     * Reads the stamp id back out of a developer payload, as PurchaseInterface.getDeveloperPayload
     * returns it.
     */
    String getStampIdFromDeveloperPayload(String developerPayload);
}
