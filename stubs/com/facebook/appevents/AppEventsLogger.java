// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger (facebook-android-sdk,
// aars this build can't use). Nothing is sent to Facebook: each app event is recorded as a Bundle
// of its parameters with "event" (and for a purchase "amount" and "currency"), readable with
// getLoggedEvents. As with the real SDK, logging needs FacebookSdk.sdkInitialize first.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    private static final List<Bundle> loggedEvents = new ArrayList<Bundle>();

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
        log("activateApp", null);
    }

    public static AppEventsLogger newLogger(Context context) {
        if (!FacebookSdk.isInitialized()) {
            throw new IllegalStateException("The Facebook sdk must be initialized before calling newLogger");
        }
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        log(eventName, parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Bundle event = new Bundle(parameters);
        event.putString("amount", purchaseAmount.toPlainString());
        event.putString("currency", currency.getCurrencyCode());
        log("purchase", event);
    }

    private static void log(String eventName, Bundle parameters) {
        if (!FacebookSdk.isInitialized()) {
            throw new IllegalStateException("The Facebook sdk must be initialized before logging app events");
        }
        Bundle event = parameters != null ? new Bundle(parameters) : new Bundle();
        event.putString("event", eventName);
        synchronized (loggedEvents) {
            loggedEvents.add(event);
        }
        if (FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.APP_EVENTS)) {
            Log.d("AppEvents", "logged " + event);
        }
    }

    public static List<Bundle> getLoggedEvents() {
        synchronized (loggedEvents) {
            return new ArrayList<Bundle>(loggedEvents);
        }
    }
}
