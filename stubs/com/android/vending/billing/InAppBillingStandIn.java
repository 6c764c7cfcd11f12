// Stand-in for Google Play's in-app billing service (API version 3) and its purchase screen. It
// answers unpaid: it sells only the products a test registered (addProduct), owns nothing at first,
// and its purchase screen ends as the user cancelled, unless a test's own call marked the next buy
// of a sku as bought (buyNext). The purchase screen is answered with answerBuy, which fills the
// activity result that Play would send back. Purchases are signed only with a key a test gives
// (setSigningKey); without one the signature is empty.
package com.android.vending.billing;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class InAppBillingStandIn extends IInAppBillingService.Stub {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    private static final InAppBillingStandIn SERVICE = new InAppBillingStandIn();

    /** sku -> product details as Play gives them (JSON). */
    private static final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
    private static final Set<String> boughtNext = new HashSet<String>();
    /** sku -> owned purchase: [type, purchase data JSON, signature, purchase token, package name]. */
    private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
    private static Intent pendingBuy;
    private static PrivateKey signingKey;
    private static int buyCount;

    public static IInAppBillingService getService() {
        return SERVICE;
    }

    /** For tests: Play sells this product (type "inapp" or "subs") at this price. */
    public static synchronized void addProduct(String sku, String type, String title, String description,
            long priceAmountMicros, String currencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(currencyCode));
        try {
            products.put(sku, new JSONObject()
                    .put("productId", sku)
                    .put("type", type)
                    .put("price", format.format(priceAmountMicros / 1000000.0))
                    .put("price_amount_micros", priceAmountMicros)
                    .put("price_currency_code", currencyCode)
                    .put("title", title)
                    .put("description", description));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** For tests: the user confirms the next buy of this sku (otherwise every buy is cancelled). */
    public static synchronized void buyNext(String sku) {
        boughtNext.add(sku);
    }

    /** For tests: the key purchases are signed with (SHA1withRSA), matching the app's public key. */
    public static synchronized void setSigningKey(PrivateKey key) {
        signingKey = key;
    }

    /** For tests: forget all products, purchases, marks and the signing key. */
    public static synchronized void reset() {
        products.clear();
        boughtNext.clear();
        owned.clear();
        pendingBuy = null;
        signingKey = null;
    }

    /**
     * Closes the purchase screen opened by the last buy intent, as Play would: fills data with
     * RESPONSE_CODE (and, when bought, INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE) and returns
     * the activity result code to deliver with it (RESULT_OK when bought, else RESULT_CANCELED).
     */
    public static synchronized int answerBuy(Intent data) {
        Intent request = pendingBuy;
        pendingBuy = null;
        if (request == null || !boughtNext.remove(request.getStringExtra("sku"))) {
            data.putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED);
            return Activity.RESULT_CANCELED;
        }
        String sku = request.getStringExtra("sku");
        String token = UUID.randomUUID().toString().replace("-", "");
        String json;
        try {
            json = new JSONObject()
                    .put("orderId", "GPA." + token.substring(0, 4) + "-" + token.substring(4, 8) + "-" + (++buyCount))
                    .put("packageName", request.getStringExtra("packageName"))
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", request.getStringExtra("developerPayload"))
                    .put("purchaseToken", token)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String signature = sign(json);
        owned.put(sku, new String[] {request.getStringExtra("type"), json, signature, token,
                request.getStringExtra("packageName")});
        data.putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        data.putExtra("INAPP_PURCHASE_DATA", json);
        data.putExtra("INAPP_DATA_SIGNATURE", signature);
        return Activity.RESULT_OK;
    }

    private static String sign(String json) {
        if (signingKey == null) {
            return "";
        }
        try {
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(signingKey);
            signature.update(json.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isType(String type) {
        return ITEM_TYPE_INAPP.equals(type) || ITEM_TYPE_SUBS.equals(type);
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && isType(type) ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        List<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus == null || !isType(type)) {
            return response(BILLING_RESPONSE_RESULT_DEVELOPER_ERROR);
        }
        ArrayList<String> details = new ArrayList<String>();
        synchronized (InAppBillingStandIn.class) {
            for (String sku : skus) {
                JSONObject product = products.get(sku);
                if (product != null && type.equals(product.optString("type"))) {
                    details.add(product.toString());
                }
            }
        }
        Bundle bundle = response(BILLING_RESPONSE_RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!isType(type)) {
            return response(BILLING_RESPONSE_RESULT_DEVELOPER_ERROR);
        }
        Intent buy;
        synchronized (InAppBillingStandIn.class) {
            JSONObject product = products.get(sku);
            if (product == null || !type.equals(product.optString("type"))) {
                return response(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE);
            }
            if (owned.containsKey(sku)) {
                return response(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED);
            }
            buy = new Intent(ACTION_PURCHASE).setPackage("com.android.vending")
                    .putExtra("packageName", packageName)
                    .putExtra("sku", sku)
                    .putExtra("type", type)
                    .putExtra("developerPayload", developerPayload);
            pendingBuy = buy;
        }
        Bundle bundle = response(BILLING_RESPONSE_RESULT_OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(), 0, buy,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        synchronized (InAppBillingStandIn.class) {
            for (Map.Entry<String, String[]> entry : owned.entrySet()) {
                String[] purchase = entry.getValue();
                if (purchase[0].equals(type) && Objects.equals(purchase[4], packageName)) {
                    skus.add(entry.getKey());
                    data.add(purchase[1]);
                    signatures.add(purchase[2]);
                }
            }
        }
        Bundle bundle = response(BILLING_RESPONSE_RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        synchronized (InAppBillingStandIn.class) {
            for (Iterator<String[]> it = owned.values().iterator(); it.hasNext(); ) {
                String[] purchase = it.next();
                if (ITEM_TYPE_INAPP.equals(purchase[0]) && purchase[3].equals(purchaseToken)) {
                    it.remove();
                    return BILLING_RESPONSE_RESULT_OK;
                }
            }
        }
        return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
    }
}
