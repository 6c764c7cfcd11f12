package com.callalin.mpub.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallReferrer extends BroadcastReceiver {
	String TagStringForLog = "NXAds";
	String TailStringForLog = " SDK is not found";
	String handledKey = "handledInsRef";
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getBooleanExtra(handledKey, false)) {
			Log.e(TagStringForLog, "Install referrer is already called");
		} else  {
			intent.putExtra(handledKey, true);
			
			// Adjust
			try {
				Object AdjustReceiver = Reflection.createDefaultInstance("com.adjust.sdk.AdjustReferrerReceiver");
				Reflection.invokeInstanceMethod(AdjustReceiver, "onReceive",
						new Class<?>[] {Context.class, Intent.class},
						context, intent);
			} catch (Exception e) {
				Log.i(TagStringForLog, "Adjust" + TailStringForLog);
			}
			
			// Tnk
			try {
				Object TnkReceiver = Reflection.createDefaultInstance("com.tnkfactory.ad.TnkReceiver");
				Reflection.invokeInstanceMethod(TnkReceiver, "onReceive",
						new Class<?>[] {Context.class, Intent.class},
						context, intent);
			} catch (Exception e) {
				Log.i(TagStringForLog, "Tnk" + TailStringForLog);
			}
			
			// Google Adwords
			try {
				Object GoogleAdsReceiver = Reflection.createDefaultInstance("com.google.ads.conversiontracking.InstallReceiver");
				Reflection.invokeInstanceMethod(GoogleAdsReceiver, "onReceive",
						new Class<?>[] {Context.class, Intent.class},
						context, intent);
			} catch (Exception e) {
				Log.i(TagStringForLog, "Adwords" + TailStringForLog);
			}
		}
	}
}
