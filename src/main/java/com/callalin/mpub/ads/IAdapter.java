package com.callalin.mpub.ads;

import android.app.Activity;

/**
 * One ad network behind NXAds: set up once at start, then told of each tracked event. For a
 * purchase the event is "PURCHASE" and item, price and currency are given; other events pass
 * null, 0 and null.
 */
interface IAdapter {
	/**
	 * Called once at start, before any event is tracked.
	 */
	void init(Activity activity, boolean isDebug);
	
	/**
	 * Only a purchase fills item, price and currency.
	 */
	void trackingEvent(Activity activity, String itemID, double price, String currency, String event);
}
