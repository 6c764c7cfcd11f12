/*
 * Application base class that relays attachBaseContext and onCreate to the shared lifecycle
 * manager, each after the superclass call.
 */
package com.callalin.core.android;

import android.app.Application;
import android.content.Context;

public class NXPToyApplication extends Application {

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
