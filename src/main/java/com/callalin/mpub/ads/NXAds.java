package com.callalin.mpub.ads;

import android.app.Activity;

import java.util.Map;

public class NXAds {
	private static NXAdsInstance defaultInstance;
	
	
	private NXAds() {}
	
	private static synchronized NXAdsInstance getDefaultInstance() {
		if (defaultInstance == null) {
			defaultInstance = new NXAdsInstance();
		}
		return defaultInstance;
	}
	
	public static void onCreate(Activity act) {
		NXAdsInstance _NXAdsInstance = getDefaultInstance();
		_NXAdsInstance.onCreate(act);
	}
	
	public static void onResume(Activity act) {
		NXAdsInstance _NXAdsInstance = getDefaultInstance();
		_NXAdsInstance.onResume(act);
	}
	
	public static void setUserID(String UserId) {
		getDefaultInstance();
		NXAdsInstance.setUserID(UserId);
	}
	
	public static void setNexonDeviceID(String NexonDeviceId) {
		getDefaultInstance();
		NXAdsInstance.setNexonDeviceID(NexonDeviceId);
	}
	
	public static void trackingEvent(Activity act, String eventName) {
		NXAdsInstance _NXAdsInstance = getDefaultInstance();
		_NXAdsInstance.trackingEvent(act, eventName);
	}
	
	public static void trackingPurchase(Activity act, String itemID, double price, String currency) {
		NXAdsInstance _NXAdsInstance = getDefaultInstance();
		_NXAdsInstance.trackingPurchase(act, itemID, price, currency);
	}
	
	public static void setDebugMode(boolean debugMode) {
		NXAdsInstance _NXAdsInstance = getDefaultInstance();
		_NXAdsInstance.setDebugMode(debugMode);
	}
	
	public static Map getNXAdsInfo(Activity act) {
		NXAdsInstance _NXAdsInstance = getDefaultInstance();
		return _NXAdsInstance.getNXAdsInfo(act);
	}
}
