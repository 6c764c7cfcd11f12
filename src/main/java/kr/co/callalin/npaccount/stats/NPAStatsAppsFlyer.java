/*
 * Sends stats through the AppsFlyer SDK. A single instance is built from the app's "AppsFlyerKey"
 * manifest meta-data; the constructor starts tracking and sets the customer user id. Each method
 * returns early when devkey is null. Calls map onto AppsFlyer events: screens become content views
 * and ecommerce items become purchases carrying only the price.
 */
package kr.co.callalin.npaccount.stats;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class NPAStatsAppsFlyer implements NPAStats {
	private Context context;
	private static NPAStatsAppsFlyer instance = null;
	private String devkey = null; 
	private String userid;

	private NPAStatsAppsFlyer(Context c, String userid, String devkey) {
		context = c;
		this.userid = userid;
		this.devkey = devkey;
        // Uses the application context, whatever kind of context is passed in.
        Application app = (Application) c.getApplicationContext();
		AppsFlyerLib.getInstance().startTracking(app, devkey);
		AppsFlyerLib.getInstance().setCustomerUserId(userid);
	}


	/**
	 * Returns null when package info can't be read or the key is missing, so callers must check
	 * for null. Once built, later calls ignore their userid; use setUserID to change it.
	 */
	public static NPAStatsAppsFlyer getDefaultStats(Context c, String userid) {
		if (instance == null) {
            synchronized (NPAStatsAppsFlyer.class) {
                if (instance == null) {
                    ApplicationInfo ai = null;
                    try {
                        ai = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException e) {
						return null;
                    }

                    // No meta-data bundle means no key.
                    String devkey = ai.metaData == null ? null : ai.metaData.getString("AppsFlyerKey");

					if (devkey == null)
						return null;

                    instance = new NPAStatsAppsFlyer(c, userid, devkey);
                }
            }
		}

		return instance;
	}

	@Override
	public void sendEvent(String category, String action, String label,
			String value) {
		if (devkey == null)
			return;
		String building = "";
		if (category != null)
			building += category;
		if (action != null)
			building += action;

		// Appends the value to the label after a space, for example label "login" and value "3"
		// give "login 3". Only this label and the action, used as the event name, reach AppsFlyer.
		if (value != null)
			label += " " + value;
		
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put(AFInAppEventParameterName.PARAM_1, label);
		AppsFlyerLib.getInstance().trackEvent(context, action, eventValue);
	}

	@Override
	public void sendScreen(String screenName) {
		if (devkey == null)
			return;
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, screenName);
		AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.CONTENT_VIEW, eventValue);
	}

	@Override
	public void sendEcommerceTransaction(String transactionID,
			String affiliation, Double revenue, Double tax, Double shipping,
			String currencyCode) {
		if (devkey == null)
			return;

		
	}

	@Override
	public void sendEcommerceItem(String transactionID, String name,
			String sku, String category, Double price, Long quantity,
			String currencyCode) {
		if (devkey == null)
			return;
		// Sets the currency on the shared SDK instance, so it applies to later events as well.
		AppsFlyerLib.getInstance().setCurrencyCode(currencyCode);
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put(AFInAppEventParameterName.PRICE, price);
		// Only the price is attached; name, sku, category and quantity are not sent.
		AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.PURCHASE, eventValue);
	}


	@Override
	public void startSession() {
		if (devkey == null)
			return;
	}

	@Override
	public void endSession() {
		if (devkey == null)
			return;
		}

	@Override
	public void setUserID(String userid) {
		if (devkey == null)
			return;
		this.userid = userid;
		AppsFlyerLib.getInstance().setCustomerUserId(userid);
	}

	@Override
	public void setOptout(boolean value) {
		if (devkey == null)
			return;
		// True turns device tracking off in the SDK.
		AppsFlyerLib.getInstance().setDeviceTrackingDisabled(value);
	}


	/**
	 * Replaces the context passed to trackEvent in later calls.
	 */
	public void setApplicationContext(Context context) {
		this.context = context;
	}
}
