/*
 * Sends stats to Google Analytics. Instances are cached in a static map keyed by tracking id, so
 * each id gets one Tracker. The user id set by setUserID is attached as "&uid" on each hit.
 * Ecommerce reporting takes two steps: sendEcommerceItem stores a Product and the currency, then
 * sendEcommerceTransaction sends that product inside a purchase action.
 */
package kr.co.callalin.npaccount.stats;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class NPAStatsGoogle implements NPAStats {
	private Context context;
	private Tracker tracker;
	private String userid;
	public Product savedProduct;
    /**
     * Shared by every factory method and created lazily by whichever one runs first.
     */
    public static Map<String, NPAStatsGoogle> trackers;

    /**
     * Reads the tracking id from the "GoogleAnalyticsID" manifest meta-data and reuses the cached
     * instance for that id. Returns null if package info can't be read.
     */
    public static NPAStatsGoogle getDefaultStats(Context c) {
        NPAStatsGoogle instance = null;
        synchronized (NPAStatsGoogle.class) {
            if (trackers == null) {
                trackers = new HashMap<String, NPAStatsGoogle>();
            }
            ApplicationInfo ai = null;
            try {
                ai = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }

            // Returns null when the manifest has no "GoogleAnalyticsID" or no meta-data bundle.
            String id = ai.metaData == null ? null : ai.metaData.getString("GoogleAnalyticsID");

            if (id != null) {
                instance = trackers.get(id);
                if (instance == null) {
                    instance = new NPAStatsGoogle(c, id);
                    trackers.put(id, instance);
                }
            }
            return instance;
        }
    }

	/**
	 * Creates and caches an instance for the given id if none exists yet.
	 */
	public static NPAStats getStats(Context c, String trackingID) {
		synchronized (NPAStats.class) {
			if (trackers == null) {
				trackers = new HashMap<String, NPAStatsGoogle>();
			}
			NPAStatsGoogle instance = trackers.get(trackingID);
			if (instance == null) {
				instance = new NPAStatsGoogle(c, trackingID);
				trackers.put(trackingID, instance);
			}
			return instance;
		}
	}

	/**
	 * Lookup only: returns null for an id that no earlier call created.
	 */
	public static NPAStats getStats(String trackingID) {
		synchronized (NPAStats.class) {
			if (trackers == null) {
				trackers = new HashMap<String, NPAStatsGoogle>();
			}
			NPAStatsGoogle instance = trackers.get(trackingID);
			return instance;
		}
	}

	private NPAStatsGoogle(Context c, String trackingID) {
		context = c;
		tracker = GoogleAnalytics.getInstance(c).newTracker(trackingID);
        // The logger belongs to the shared GoogleAnalytics instance, so this level applies to all
        // trackers.
        GoogleAnalytics.getInstance(c).getLogger().setLogLevel(Logger.LogLevel.INFO);
	}

	@Override
	public void sendEvent(String category, String action, String label,
			String value) {
		// userid is null until setUserID is called.
		tracker.set("&uid", userid);

        try {
            // A non-numeric or null value throws, and the catch sends the same event with value 0.
            // For example "12" sends 12 and "abc" sends 0.
            Long lval = Long.parseLong(value);
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .setValue(lval)
                    .build());
        } catch (Exception e) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .setValue(0)
                    .build());
        }
	}

	@Override
	public void sendScreen(String screenName) {
		tracker.set("&uid", userid);
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void sendEcommerceTransaction(String transactionID,
			String affiliation, Double revenue, Double tax, Double shipping,
			String currencyCode) {
		tracker.set("&uid", userid);
		HitBuilders.ScreenViewBuilder eventBuilder = new HitBuilders.ScreenViewBuilder();

		// Uses the Product stored by the last sendEcommerceItem; without one, savedProduct is
		// null.
		ProductAction action = new ProductAction("purchase")
				.setTransactionId(transactionID)
				.setTransactionAffiliation(affiliation)
				.setTransactionRevenue(revenue).setTransactionTax(tax)
				.setTransactionShipping(shipping);

		eventBuilder.addProduct(savedProduct).setProductAction(action);
		// The tracker keeps this screen name for later hits until sendScreen sets another.
		tracker.setScreenName("transaction");
		tracker.send(eventBuilder.build());

	}

	@Override
	public void sendEcommerceItem(String transactionID, String name, String sku,
			String category, Double price, Long quantity, String currencyCode) {
		tracker.set("&uid", userid);
		// Quantity must be non-null because it is unboxed with intValue. The product is only
		// stored here and is not sent until sendEcommerceTransaction.
		savedProduct = new Product().setName(name).setId(sku)
				.setCategory(category).setPrice(price)
				.setQuantity(quantity.intValue());
		// Currency is set on the tracker, so it stays for later hits.
		tracker.set("&cu", currencyCode);
	}

	@Override
	public void startSession() {
	}

	@Override
	public void endSession() {
	}

	@Override
	public void setUserID(String userid) {
		this.userid = userid;
	}

	@Override
	public void setOptout(boolean value) {
		// Opt-out is app-wide on GoogleAnalytics, so it covers every cached tracker, not just this
		// one.
		GoogleAnalytics.getInstance(context).setAppOptOut(value);
	}
}
