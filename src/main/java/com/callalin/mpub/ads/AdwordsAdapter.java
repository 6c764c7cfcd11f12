/*
 * Reports conversions by calling AdWordsConversionReporter.reportWithConversionId through
 * Reflection. Both init and trackingEvent need the conversion ID from getCIDForTrackEvent. Labels
 * are looked up by event name in the key bundle's "ADWORDS" section. init reports the install and
 * open labels when present. trackingEvent uses the six-argument form for purchases and the
 * five-argument form for other events, logging any call failure.
 */
package com.callalin.mpub.ads;

import android.app.Activity;
import android.content.Context;

@SuppressWarnings("rawtypes")
class AdwordsAdapter implements IAdapter {

    public AdwordsAdapter() {
    }

    @Override
    public void init(Activity activity, boolean isDebug) {
        String conversionId = KeyBundleLoader.getDefaultInstance(activity).getCIDForTrackEvent();
        String installLabel = KeyBundleLoader.getDefaultInstance(activity).getEventIdForTrackEvent("ADWORDS", "INSTALL");
        String openLabel = KeyBundleLoader.getDefaultInstance(activity).getEventIdForTrackEvent("ADWORDS", "OPEN");

        // Without a conversion ID no label is reported, and init only logs a failure.
        if (conversionId == null) {
            NXLog.e(String.format("(%s) sdk init fail.", "ADWORDS"));
            return;
        }

        // The install and open labels are independent, and either may be missing. Both calls put
        // the user ID in the fourth String slot and pass false as the last argument.
        if(installLabel != null) {
            try {
                Reflection.invokeStaticMethod("com.google.ads.conversiontracking.AdWordsConversionReporter", "reportWithConversionId",
                        new Class[]{Context.class, String.class, String.class, String.class, boolean.class},
                        activity.getApplicationContext(), conversionId, installLabel,
                        NXAdsInstance.userID, false);
            } catch (Throwable e) {
                NXLog.e("Error when invoke Static Method : AdwordsConversionReporter.repoertWithConversionId");
            }
        }

        if (openLabel != null) {
            try {
                Reflection.invokeStaticMethod("com.google.ads.conversiontracking.AdWordsConversionReporter", "reportWithConversionId",
                        new Class[]{Context.class, String.class, String.class, String.class, boolean.class},
                        activity.getApplicationContext(), conversionId, openLabel,
                        NXAdsInstance.userID, false);
            } catch (Throwable e) {
                NXLog.e("Error when invoke Static Method : AdwordsConversionReporter.repoertWithConversionId");
            }
        }
    }

    @Override
    public void trackingEvent(Activity activity, String itemID, double price, String currency, String event) {
        String conversionId = KeyBundleLoader.getDefaultInstance(activity).getCIDForTrackEvent();
        String eventID = KeyBundleLoader.getDefaultInstance(activity).getEventIdForTrackEvent("ADWORDS", event);

        // A missing label or conversion ID drops the event silently, with nothing logged.
        if (eventID == null || conversionId == null) {
            return;
        }

        // Purchases use the overload with two extra Strings: the price as text and the currency
        // code. For example, 4.99 becomes "4.99", and true is passed as the last argument.
        if (event.equals("PURCHASE")) {
            try {
                Reflection.invokeStaticMethod("com.google.ads.conversiontracking.AdWordsConversionReporter",
                        "reportWithConversionId",
                        new Class[]{Context.class, String.class, String.class, String.class, String.class, boolean.class},
                        activity.getApplicationContext(), conversionId, eventID,
                        Double.toString(price), currency, true);
            } catch (Throwable e) {
                NXLog.e("Error when invoke Static Method : AdwordsConversionReporter.repoertWithConversionId (PURCHASE).");

            }
        } else {
            // Other events put the user ID where a purchase puts the price. The call is made
            // whether checkEventRunable returns true or false; its result only fills the last
            // argument.
            try {
                Reflection.invokeStaticMethod("com.google.ads.conversiontracking.AdWordsConversionReporter",
                        "reportWithConversionId",
                        new Class[]{Context.class, String.class, String.class, String.class, boolean.class},
                        activity.getApplicationContext(), conversionId, eventID,
                        NXAdsInstance.userID, KeyBundleLoader.getDefaultInstance(activity).checkEventRunable(activity, event, "ADWORDS"));
            } catch (Throwable e) {
                NXLog.e("Error when invoke Static Method : AdwordsConversionReporter.repoertWithConversionId");
            }
        }
    }
}
