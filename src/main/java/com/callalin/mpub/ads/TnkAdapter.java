package com.callalin.mpub.ads;

import android.app.Activity;
import android.content.Context;

class TnkAdapter implements IAdapter {
	
	public TnkAdapter() {}
	
	@Override
	public void init(Activity act, boolean debug) {
		try {
			Reflection.invokeStaticMethod("com.tnkfactory.ad.TnkSession", "applicationStarted", new Class<?>[] {Context.class}, act.getApplicationContext());
		} catch (Throwable e) {
			NXLog.e("Error when invoke Static Method : TnkSeesion.applicationStarted");
		}
	}
	
	@Override
	public void trackingEvent(Activity act, String itemID, double price, String currency, String eventName) {
		if (eventName.equals("PURCHASE")) {
			// TnK - Only set UserName and buyCompleted.
			try {
				Reflection.invokeStaticMethod("com.tnkfactory.ad.TnkSession", "setUserName", new Class<?>[] {Context.class, String.class}, act.getApplicationContext(), NXAdsInstance.userID);
				Reflection.invokeStaticMethod("com.tnkfactory.ad.TnkSession", "buyCompleted", new Class<?>[] {Context.class, String.class}, act.getApplicationContext(), itemID);
			} catch (Throwable e0) {
				NXLog.e("Error when invoke Static Method : TnkSeesion.setUserName // TnkSession.buyCompleted.");
			}
		} else {
			String eventID = KeyBundleLoader.getDefaultInstance(act).getEventIdForTrackEvent("TNK", eventName);
			if (eventID != null) {
				// KeyBundleLoader 체크
				if (KeyBundleLoader.getDefaultInstance(act).checkEventRunable(act, eventName, "TNK")) {
					try {
						// TnK - Only set UserName and actionCompleted.
						Reflection.invokeStaticMethod("com.tnkfactory.ad.TnkSession", "setUserName", new Class<?>[] {Context.class, String.class}, act.getApplicationContext(), NXAdsInstance.userID);
						Reflection.invokeStaticMethod("com.tnkfactory.ad.TnkSession", "actionCompleted", new Class<?>[] {Context.class, String.class}, act.getApplicationContext(), eventID);
					} catch (Throwable e1) {
						NXLog.e("Error when invoke Static Method : TnkSeesion.setUserName // TnkSession.actionCompleted.");
					}
				}
			}
		}
	}
}
