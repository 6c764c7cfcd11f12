/*
 * Relays the same events as NXPToyApplication, but extends MultiDexApplication. Its
 * attachBaseContext must run first, so secondary dex files are installed before the manager loads
 * classes.
 */
package com.callalin.core.android;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

public class NXPToyMultidexApplication extends MultiDexApplication{

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		NXPApplictaionLifeCycleManager.getInstance().onAttachBaseContext(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		NXPApplictaionLifeCycleManager.getInstance().onCreateApplication(this);
	}
}
