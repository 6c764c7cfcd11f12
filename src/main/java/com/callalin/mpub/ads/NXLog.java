package com.callalin.mpub.ads;

import android.util.Log;

/**
 * Log of NXAds under the tag "NXAds"; debug lines are written only in debug mode.
 */
class NXLog {
	private static final String TAG = "NXAds";
	
	
	private NXLog() {}
	
	static void d(String msg) {
		// Warnings and errors are always written; only debug lines depend on debug mode.
		if (NXAdsInstance.debugMode) {
			Log.d(TAG, msg);
		}
	}
	
	static void w(String msg) {
		Log.w(TAG, msg);
	}
	
	static void e(String msg) {
		Log.e(TAG, msg);
	}
}
