package com.callalin.mpub.ads;

import android.app.Activity;
import android.provider.Settings;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class NXAdsInstance {
	public enum SDKGroup {
		ADJUST("com.adjust.sdk.Adjust", Reflection.forName("com.adjust.sdk.Adjust"), false),
		FACEBOOK("com.facebook.FacebookSdk", Reflection.forName("com.facebook.FacebookSdk"), false),
		TNK("com.tnkfactory.ad.TnkSession", Reflection.forName("com.tnkfactory.ad.TnkSession"), false),
		ADWORDS("com.google.ads.conversiontracking.AdWordsConversionReporter", Reflection.forName("com.google.ads.conversiontracking.AdWordsConversionReporter"), false);
		
		private String className;
		private Class classObject;
		private boolean exist;
		
		
		SDKGroup(String name, Class clas, boolean exist) {
			this.classObject = clas;
			this.className = name;
			this.exist = exist;
		}
		
		public String getClassName() {
			return className;
		}
		
		public Class getClassObject() {
			return classObject;
		}
		
		public boolean isExist() {
			return exist;
		}
		
		public void setExist(boolean exist) {
			this.exist = exist;
		}
	}
	
	private static synchronized AdjustAdapter getAdjustAdapter() {
		if (adjustAdapter == null) {
			adjustAdapter = new AdjustAdapter();
		}
		return adjustAdapter;
	}
	
	private static synchronized FacebookAdapter getFacebookAdapter() {
		if (facebookAdapter == null) {
			facebookAdapter = new FacebookAdapter();
		}
		return facebookAdapter;
	}
	
	private static synchronized AdwordsAdapter getAdwordsAdapter() {
		if (adwordsAdapter == null) {
			adwordsAdapter = new AdwordsAdapter();
		}
		return adwordsAdapter;
	}
	
	private static synchronized TnkAdapter getTnkAdapter() {
		if (tnkAdapter == null) {
			tnkAdapter = new TnkAdapter();
		}
		return tnkAdapter;
	}
	
	private static AdjustAdapter adjustAdapter;
	private static FacebookAdapter facebookAdapter;
	private static AdwordsAdapter adwordsAdapter;
	private static TnkAdapter tnkAdapter;
	
	// SDK.
	static String userID;
	
	static String nexonDeviceID;
	
	// Debug.
	static boolean debugMode = false;
	
	NXAdsInstance() {
		setUsedSDK();
	}
	
	
	void onCreate(Activity act) {
		if (userID == null) {
			userID = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		
		for (SDKGroup sdk : SDKGroup.values()) {
			if (sdk.isExist() && KeyBundleLoader.getDefaultInstance(act).isSDKUse("USE" + sdk.name())) {
				switch (sdk) {
					case ADJUST:
						getAdjustAdapter().init(act, debugMode);
						break;
					case FACEBOOK:
						getFacebookAdapter().init(act, debugMode);
						break;
					case TNK:
						getTnkAdapter().init(act, debugMode);
						break;
					case ADWORDS:
						getAdwordsAdapter().init(act, debugMode);
						break;
				}
			}
		}
		
		if (debugMode) {
			Toast.makeText(act.getApplicationContext(), String.format("NXAds Debug Mode\nVersion %s", "27"), Toast.LENGTH_LONG).show();
		}
	}
	
	void onResume(Activity act) {
		if (SDKGroup.ADJUST.isExist() && KeyBundleLoader.getDefaultInstance(act).isSDKUse("USE" + SDKGroup.ADJUST.name())) {
			getAdjustAdapter().onResume();
		}
	}
	
	void trackingEvent(Activity act, String eventName) {
		String customEventName = eventName.toUpperCase(Locale.ENGLISH).trim();
		
		for (SDKGroup sdk : SDKGroup.values()) {
			if (sdk.isExist() && KeyBundleLoader.getDefaultInstance(act).isSDKUse("USE" + sdk.name())) {
				switch (sdk) {
					case ADJUST:
						getAdjustAdapter().trackingEvent(act, null, 0, null, customEventName);
						break;
					case FACEBOOK:
						getFacebookAdapter().trackingEvent(act, null, 0, null, customEventName);
						break;
					case TNK:
						getTnkAdapter().trackingEvent(act, null, 0, null, customEventName);
						break;
					case ADWORDS:
						getAdwordsAdapter().trackingEvent(act, null, 0, null, customEventName);
						break;
				}
			}
		}
	}
	
	void trackingPurchase(Activity act, String itemID, double price, String currency) {
		for (SDKGroup sdk : SDKGroup.values()) {
			if (sdk.isExist() && KeyBundleLoader.getDefaultInstance(act).isSDKUse("USE" + sdk.name())) {
				switch (sdk) {
					case ADJUST:
						getAdjustAdapter().trackingEvent(act, itemID, price, currency, "PURCHASE");
						break;
					case FACEBOOK:
						getFacebookAdapter().trackingEvent(act, itemID, price, currency, "PURCHASE");
						break;
					case TNK:
						getTnkAdapter().trackingEvent(act, itemID, price, currency, "PURCHASE");
						break;
					case ADWORDS:
						getAdwordsAdapter().trackingEvent(act, itemID, price, currency, "PURCHASE");
						break;
				}
			}
		}
	}
	
	static void setUserID(String _userID) {
		if (_userID != null) {
			userID = _userID.trim();
		}
		
		NXLog.d("user ID Setting : " + userID);
	}
	
	static void setNexonDeviceID(String _deviceID) {
		if (_deviceID != null) {
			nexonDeviceID = _deviceID.trim();
		}
		
		NXLog.d("Nexon Device ID Setting : " + nexonDeviceID);
	}
	
	void setDebugMode(boolean _debugMode) {
		debugMode = _debugMode;
	}
	
	Map getNXAdsInfo(Activity act) {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		Map<String, Boolean> isExistSDKMap = new HashMap<String, Boolean>();
		
		isExistSDKMap.put(SDKGroup.ADJUST.name(), SDKGroup.ADJUST.isExist());
		isExistSDKMap.put(SDKGroup.FACEBOOK.name(), SDKGroup.FACEBOOK.isExist());
		isExistSDKMap.put(SDKGroup.ADWORDS.name(), SDKGroup.ADWORDS.isExist());
		isExistSDKMap.put(SDKGroup.TNK.name(), SDKGroup.TNK.isExist());
		
		dataMap.put("isExistSDK", isExistSDKMap);
		dataMap.put("keyBundle", KeyBundleLoader.getDefaultInstance(act).getJsonKeyMap());
		
		return dataMap;
	}
	
	
	// Helpers.
	private void setUsedSDK() {
		if (Reflection.forName(SDKGroup.ADJUST.getClassName()) != null) {
			SDKGroup.ADJUST.setExist(true);
		}
		
		if (Reflection.forName(SDKGroup.TNK.getClassName()) != null) {
			SDKGroup.TNK.setExist(true);
		}
		
		if (Reflection.forName(SDKGroup.ADWORDS.getClassName()) != null) {
			SDKGroup.ADWORDS.setExist(true);
		}
		
		if (Reflection.forName(SDKGroup.FACEBOOK.getClassName()) != null) {
			SDKGroup.FACEBOOK.setExist(true);
		}
	}
}
