/*
 * Logs app events to the Facebook SDK through Reflection, logging a failed call instead of
 * throwing. init initialises the SDK, turns on debug app-event logging when asked, and activates
 * the app. trackingEvent then sends either a purchase or a named event, each with the user ID
 * under "uid". Purchases need no key bundle entry; other events do.
 */
package com.callalin.mpub.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Currency;

@SuppressWarnings("rawtypes")
class FacebookAdapter implements IAdapter {

    /**
     * Holds AppEventsConstants.EVENT_PARAM_CONTENT_ID. It is re-read on each purchase and used as
     * the Bundle key for the item ID.
     */
    private Object CONTENT_ID;
    private Object loggingBehavior;

    public FacebookAdapter() {
    }

    @Override
    public void init(Activity activity, boolean isDebug) {
        try {
            // sdkInitialize gets the application context, while activateApp below gets the
            // activity itself.
            Reflection.invokeStaticMethod("com.facebook.FacebookSdk", "sdkInitialize", new Class[] {Context.class}, activity.getApplicationContext());
        } catch (Throwable e) {
            NXLog.e("Error when invoke static Method : FacebookSdk.sdkInitialize");
        }

        if (isDebug) {
            try {
                // The enum constant is read first so that addLoggingBehavior receives the real
                // APP_EVENTS value alongside setIsDebugEnabled.
                loggingBehavior = Reflection.readEnumConstants("com.facebook.LoggingBehavior", "APP_EVENTS");
            } catch (Throwable e) {
                NXLog.e("Error when read Enum Constants (LoggingBehavior)");
            }

            try {
                Reflection.invokeStaticMethod("com.facebook.FacebookSdk", "setIsDebugEnabled", new Class[] {boolean.class}, true);
                Reflection.invokeStaticMethod("com.facebook.FacebookSdk", "addLoggingBehavior", new Class[] {Reflection.forName("com.facebook.LoggingBehavior")}, loggingBehavior);
            } catch (Throwable e) {
                NXLog.e("Error when invoke static Method : FacebookSdk.setIsDebugEnabled / FacebookSdk.addLoggingBehavior");
            }

        }

        try {
            Reflection.invokeStaticMethod("com.facebook.appevents.AppEventsLogger", "activateApp", new Class[] {Context.class}, activity);
        } catch (Throwable e) {
            NXLog.e("Error when invoke static Method : AppEventsLogger.activateApp");
        }
    }

    @Override
    public void trackingEvent(Activity activity, String itemID, double price, String currency, String event) {

        // Purchases skip the key bundle and checkEventRunable entirely and always attempt
        // logPurchase.
        if (event.equals("PURCHASE")) {
            try {
                CONTENT_ID = Reflection.readField("com.facebook.appevents.AppEventsConstants", "EVENT_PARAM_CONTENT_ID");
            } catch (Throwable e) {
                NXLog.e("Error when read Field : AppEventsConstants.");
            }

            final Bundle parameters = new Bundle();
            parameters.putString((String)CONTENT_ID, itemID);
            parameters.putString("uid", NXAdsInstance.userID);

            try {
                Object logger = Reflection.invokeStaticMethod("com.facebook.appevents.AppEventsLogger",
                        "newLogger",
                        new Class[] {Context.class},
                        activity);

                // DECIMAL64 rounds the double to 16 significant digits, so 4.99 becomes
                // 4.990000000000000. Currency.getInstance throws for a code that is not a known
                // currency. That happens inside this try, so the failure is logged and no purchase
                // is sent.
                Reflection.invokeInstanceMethod(logger, "logPurchase",
                        new Class[] {BigDecimal.class, Currency.class, Bundle.class},
                        new BigDecimal(price, MathContext.DECIMAL64),
                        Currency.getInstance(currency),
                        parameters);
            } catch (Throwable e) {
                NXLog.e("Error when invoke instance method : logger.logPurchase");
            }

        } else {
            String eventID = KeyBundleLoader.getDefaultInstance(activity).getEventIdForTrackEvent("FACEBOOK", event);

            // Other events need an ID under "FACEBOOK" for this event name and a true result from
            // checkEventRunable; otherwise nothing is sent.
            if (eventID == null || !KeyBundleLoader.getDefaultInstance(activity).checkEventRunable(activity, event, "FACEBOOK")) {
                return;
            }

            final Bundle parameters = new Bundle();
            parameters.putString("uid", NXAdsInstance.userID);

            try {
                // A new logger is created for every event. The event is logged under the key
                // bundle's ID, not the raw event name.
                Object logger = Reflection.invokeStaticMethod("com.facebook.appevents.AppEventsLogger", "newLogger", new Class[] {Context.class}, activity);
                Reflection.invokeInstanceMethod(logger, "logEvent", new Class[] {String.class, Bundle.class}, eventID, parameters);
            } catch (Throwable e) {
                NXLog.e("Error when invoke instance method : logger.logEvent");
            }
        }
    }
}
