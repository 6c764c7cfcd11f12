package com.lanlevel.nxsignal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanlevel.nxsignal.config.NxConfigurationManager;
import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.utils.NxAndroidHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to interface with the Nexon Signal functionality. Call the start function before affecting the analytics trackers.
 *
 */
public class NxSignal extends BroadcastReceiver {
    private static final String TAG = "NxSignal";

    /**
     * Start the Nexon Signal SDK instance and direct the SDK to begin
     *
     * @param mainActivity The main activity of the app. Cannot be null.
     * @param apiKey       The API key used by the SDK
     * @param options      The set of options that this initialize requires to modify behavior of NexonSignal. Cannot be null.
     */
    public static void start(Activity mainActivity, String apiKey, NxSignalOptions options) {
        // The API key is stored before the null checks, so it is kept even when start throws for a
        // null activity or options.
        NxAndroidHelper helper = NxAndroidHelper.getInstance();
        helper.setApiKey(apiKey);

        // Checked after the API key is set but before the activity is stored, so a null activity
        // leaves the previous activity in place.
        if (mainActivity == null) {
            NxLogger.fatal(TAG, "[start] Activity mainActivity can not be null!!!");
            throw new NullPointerException("Activity mainActivity can not be null!!!");
        }

        helper.setMainActivity(mainActivity);

        if (options == null) {
            NxLogger.fatal(TAG, "[start] NxSignalOptions option can not be null!!!");
            throw new NullPointerException("NxSignalOptions option can not be null!!!");
        }

        // Options must be stored before the activity and configuration managers are created,
        // because later calls such as reportLaunchEvent read them back from the helper.
        helper.setOptions(options);
        NxLogger.setCurrentLogLevelFromString(options.getLogLevel());
        NxLogger.setIsOutputLoggingToConsole(options.isOutputLoggingToConsole());

        // Only called for its side effect of creating the singleton; the returned instance is not
        // used here.
        NxActivityManager.getInstance();
        NxConfigurationManager.getInstance();
    }

    /**
     * Applies the console output logging setting of the given options to the current options.
     *
     * @param options Changing target options
     */
    public static void setOptions(NxSignalOptions options) {
        if (options == null) {
            NxLogger.fatal(TAG, "[setOptions] NxSignalOptions option can not be null!!!");
            throw new NullPointerException("NxSignalOptions option can not be null!!!");
        }
        NxAndroidHelper helper = NxAndroidHelper.getInstance();
        NxSignalOptions currentOptions = helper.getOptions();
        // Only the console output flag is copied; every other setting in the given options is
        // ignored and the stored options object is changed in place. Fails if start has not stored
        // options yet.
        currentOptions.setOutputLoggingToConsole(options.isOutputLoggingToConsole());
    }

    /**
     * Set default values that will be attempted to be sent up with every analytics event.
     *
     * @param defaultValues The collection of parameter key/value pairs
     */
    public static void setGlobalDefaultValues(Map<String, Object> defaultValues) {
        NxActivityManager.getInstance().setFieldDefaultValues(defaultValues);
    }

    /**
     * Get default values that will be attempted to be sent up with every analytics event.
     */
    public static Map<String, Object> getGlobalDefaultValues() {
        return NxActivityManager.getInstance().getFieldDefaultValues();
    }

    /**
     * Set NPSN.
     *
     * @param npsn Current logged in Nexon ID
     */
    public static void setNPSN(String npsn) {
        // A null ID is logged and dropped; every non-null value, including an empty string, is
        // stored and followed by an sdk_login_f event.
        if (npsn != null) {
            NxActivityManager.getInstance().setNPSN(npsn);
            reportCustomEvent("sdk_login_f", new HashMap<String, Object>(), null);
        } else {
            NxLogger.warn(TAG, "[setNPSN] Tryed to set null npsn");
        }
    }

    /**
     * Reports a launch event manually.
     * Ignored if auto-tracking of launch events is turned on.
     */
    public static void reportLaunchEvent(NxLaunchType launchType) {
        reportLaunchEvent(launchType, null);
    }

    /**
     * Reports a launch event manually.
     * Ignored if auto-tracking of launch events is turned on.
     */
    public static void reportLaunchEvent(NxLaunchType launchType,
                                         Map<String, Object> optionalFields) {

        NxLogger.verbose(TAG, "[reportLaunchEvent] Function called.");

        // Reads the options stored by start, so calling this before start fails when the stored
        // options are null.
        NxSignalOptions options = NxAndroidHelper.getInstance().getOptions();

        if (options.isAutoTrackLaunchEvents()) {
            NxLogger.warn(TAG, "[reportLaunchEvent] Auto-tracking of launch events already occurring. Ignoring manual launch event calls.");
        } else {
            Map<String, Object> fields;
            if (optionalFields != null) {
                // The caller's map is copied so adding launch_type does not change it; a caller
                // key named launch_type is overwritten.
                fields = new HashMap<>(optionalFields);
            } else {
                fields = new HashMap<>();
            }

            // A null launchType throws here rather than being dropped.
            fields.put("launch_type", launchType.toString());
            reportCustomEvent("launch_f", fields, null);
        }
    }

    /**
     * Used to report an in-APP product purchase.
     *
     * @param skuDetails Bundle of product details holding a DETAILS_LIST of SKU JSON strings
     * @param receipt    Intent receipt holding the INAPP_PURCHASE_DATA JSON string
     */
    public static void reportRevenue(Bundle skuDetails, Intent receipt) {
        reportRevenue(skuDetails, receipt, null);
    }

    /**
     * Used to report an in-APP product purchase.
     *
     * @param skuDetails     Bundle of product details holding a DETAILS_LIST of SKU JSON strings
     * @param receipt        Intent receipt holding the INAPP_PURCHASE_DATA JSON string
     * @param optionalFields Fields that the caller provides.
     */
    public static void reportRevenue(Bundle skuDetails,
                                     Intent receipt,
                                     Map<String, Object> optionalFields) {

        NxLogger.verbose(TAG, "[reportRevenue] Function called.");

        if (skuDetails == null) {
            NxLogger.error(TAG, "[reportRevenue] Bundle SKUs is null. Dropping revenue event.");
            return;
        }

        if (receipt == null) {
            NxLogger.error(TAG, "[reportRevenue] Intent receipt is null. Dropping revenue event.");
            return;
        }

        // Besides the check inside, this also parses the receipt and searches the SKU list, so
        // both are parsed twice per reported purchase.
        if (!receiptDataMatchesSkuDetails(receipt, skuDetails)) {
            NxLogger.error(TAG, "[reportRevenue] Provided Bundle of skuDetails did not match what was in the Intent receipt data. Dropping revenue event.");
            return;
        }

        // Holds the key being read so the catch block can name the field that failed.
        String currentJsonKey = "";

        try {
            // Cannot be null here, because the match check above already required the receipt to
            // parse.
            JSONObject inAppPurchaseDataJSON = getInAppPurchaseDataJson(receipt);

            currentJsonKey = "productId";
            String itemId = inAppPurchaseDataJSON.getString(currentJsonKey);

            JSONObject skuDetailsJSON = getSkuDetailsJson(itemId, skuDetails);

            currentJsonKey = "price";
            String displayedPrice = skuDetailsJSON.getString(currentJsonKey);

            currentJsonKey = "price_currency_code";
            String priceLocale = skuDetailsJSON.getString(currentJsonKey);

            currentJsonKey = "orderId";
            String orderId = inAppPurchaseDataJSON.getString(currentJsonKey);

            Map<String, Object> fields = new HashMap<>();
            fields.put("store_id", "Google Play");
            fields.put("payment_type", "currency");
            fields.put("displayed_price", displayedPrice);
            fields.put("price_locale", priceLocale);
            fields.put("iap_sku", itemId);
            fields.put("receipt_id", orderId);
            // Caller fields are added last, so they overwrite any of the standard purchase fields
            // with the same key.
            if (optionalFields != null) {
                fields.putAll(optionalFields);
            }

            Map<String, Object> extras = new HashMap<>();
            extras.put("nx_revenue_sku_details", skuDetails);
            extras.put("nx_revenue_receipt", receipt);

            currentJsonKey = "price_amount_micros";
            String priceStr = skuDetailsJSON.getString(currentJsonKey);
            // Prices are given in millionths of the currency unit, e.g. "1990000" becomes 1.99. A
            // value that is not a number throws NumberFormatException, which the JSONException
            // catch does not handle.
            double priceValue = Double.parseDouble(priceStr) / 1000000;
            extras.put("numeric_price", priceValue);

            reportCustomEvent("purchase_f", fields, extras);
        } catch (JSONException e) {
            NxLogger.error(TAG, "[reportRevenue] Error extracting value from JSONObject with key " + currentJsonKey + " Dropping revenue event.");
        }
    }

    /**
     * True only when the receipt's productId matches, ignoring case, the productId of an entry in
     * the SKU list. Any missing or unreadable value yields false.
     */
    private static boolean receiptDataMatchesSkuDetails(Intent receipt, Bundle skuDetails) {
        boolean receiptDataMatchesSkuDetails = false;

        JSONObject receiptJSON = getInAppPurchaseDataJson(receipt);
        String purchaseProductId = null;
        if (receiptJSON != null) {
            try {
                purchaseProductId = receiptJSON.getString("productId");
            } catch (JSONException e) {
                NxLogger.error(TAG, "[receiptDataMatchesSkuDetails] JSONObject of Intent receipt has no productId. " + e.getLocalizedMessage());
            }
        }

        String skuRetainValue = null;
        if (purchaseProductId != null) {
            JSONObject skuJSON = getSkuDetailsJson(purchaseProductId, skuDetails);
            if (skuJSON != null) {
                try {
                    skuRetainValue = skuJSON.getString("productId");
                } catch (JSONException e) {
                    NxLogger.error(TAG, "[receiptDataMatchesSkuDetails] JSONObject of retrieved sku from Bundle has no productId. " + e.getLocalizedMessage());
                }
            }
        }

        if (purchaseProductId != null &&
                skuRetainValue != null &&
                purchaseProductId.equalsIgnoreCase(skuRetainValue)) {
            receiptDataMatchesSkuDetails = true;
        }

        return receiptDataMatchesSkuDetails;
    }

    /**
     * Returns null when the extra is missing or is not valid JSON; both cases are logged.
     */
    private static JSONObject getInAppPurchaseDataJson(Intent receipt) {
        JSONObject inAppPurchaseDataJSON = null;

        String inAppPurchaseDataString = receipt.getStringExtra("INAPP_PURCHASE_DATA");

        if (inAppPurchaseDataString == null) {
            NxLogger.error(TAG, "[getInAppPurchaseDataJson] Intent receipt has no INAPP_PURCHASE_DATA");
            return null;
        }

        try {
            inAppPurchaseDataJSON = new JSONObject(inAppPurchaseDataString);
        } catch (JSONException e) {
            NxLogger.error(TAG, "[getInAppPurchaseDataJson] Error converting receipt string to JSONObject.");
        }

        return inAppPurchaseDataJSON;
    }

    /**
     * Returns the first entry whose productId matches, ignoring case, or null. Entries that fail
     * to parse or lack a productId are logged and skipped, not fatal.
     */
    private static JSONObject getSkuDetailsJson(String productId, Bundle skuDetails) {
        JSONObject foundSkuDetailsJSON = null;

        ArrayList<String> skuDetailsArrayList = skuDetails.getStringArrayList("DETAILS_LIST");

        if (skuDetailsArrayList == null) {
            NxLogger.error(TAG, "[getSkuDetailsJson] SKUs bundle has no DETAILS_LIST array list.");
            return null;
        }

        JSONObject currentJSON;
        for (String skuString : skuDetailsArrayList) {
            try {
                currentJSON = new JSONObject(skuString);
                if (currentJSON.getString("productId").equalsIgnoreCase(productId)) {
                    foundSkuDetailsJSON = currentJSON;
                    break;
                }
            } catch (JSONException e) {
                NxLogger.error(TAG, "[getSkuDetailsJson] Error converting SKU string to JSONObject.");
            }
        }

        if (foundSkuDetailsJSON == null) {
            NxLogger.error(TAG, "[getSkuDetailsJson] SKUs bundle did not have any products that matched product ID " + productId);
        }

        return foundSkuDetailsJSON;
    }

    /**
     * Used by the app to report the sources and sinks of virtual currency.
     *
     * @param eventType      Determines whether this report is for an income or outcome type.
     * @param currency       The virtual currency type associated with this transaction.
     * @param amount         The amount of given/consumed virtual currency.
     * @param currentBalance The player's new balance of the virtual currency.
     * @param source         The identifier of the source of the currency.
     * @param action         The action that caused the transaction. Omitted if null.
     * @param target         The target of the transaction. Omitted if null.
     * @param optionalFields Fields that the caller provides.
     */
    public static void reportEconEvent(NxSignalEconType eventType,
                                       String currency,
                                       Long amount,
                                       Long currentBalance,
                                       String source,
                                       String action,
                                       String target,
                                       Map<String, Object> optionalFields) {

        NxLogger.verbose(TAG, "[reportEconEvent] Function called.");

        Map<String, Object> fields;
        if (optionalFields != null) {
            // Copied so the caller's map is not changed; the standard econ fields below overwrite
            // caller keys of the same name.
            fields = new HashMap<>(optionalFields);
        } else {
            fields = new HashMap<>();
        }

        if (eventType == null) {
            NxLogger.error(TAG, "[reportEconEvent] Economy type given is not handled.");
            return;
        } else {
            fields.put("econ_type", eventType.toString());
        }

        // Currency, amount, balance and source are stored even when null, unlike action and
        // target, which are left out when null.
        fields.put("virtual_currency_type", currency);
        fields.put("virtual_currency_amount", amount);
        fields.put("virtual_currency_balance", currentBalance);
        fields.put("source", source);
        if (action != null) {
            fields.put("action", action);
        }
        if (target != null) {
            fields.put("target", target);
        }

        reportCustomEvent("econ_f", fields, null);
    }

    /**
     * @param eventType Required
     *                  The string associated with this body of custom event information.
     * @param fields    The developer-provided details describing the reason for this custom event.
     * @param extras    Additional data passed along with the event.
     */
    public static void reportCustomEvent(String eventType,
                                         Map<String, Object> fields,
                                         Map<String, Object> extras) {

        // Only the event type is checked; fields and extras go on as given, including null.
        if (eventType == null || eventType.isEmpty()) {
            NxLogger.error(TAG, "[reportCustomEvent] Event type is null or an empty string. Dropping custom event.");
            return;
        }

        NxActivityManager.getInstance().sendEvent(eventType, fields, extras);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NxActivityManager.onReceive(context, intent);
    }
}
