/*
 * Opens any given URL in the shared web view activity, passing it as the "path" extra with the
 * workKey "showGenericWebview". The observer is registered on the singleton before the activity
 * starts.
 */
package com.alnolin.android.sdk.legoid;

import android.content.Context;
import android.content.Intent;

import com.alnolin.android.sdk.activities.LEGOSDKWebView;
import com.alnolin.android.sdk.core.LEGOSDKCom;
import com.alnolin.android.sdk.legoid.Interfaces.IGenericWebview;

public class GenericWebview {
	private Context ctx;
	private IGenericWebview obs;
	
	public GenericWebview(Context context, IGenericWebview obs) {
		this.ctx = context;
		this.obs = obs;
	}
	
	public void presentGenericWebViewWithUrl(String url) {
		Intent myIntent = new Intent(this.ctx, LEGOSDKWebView.class);
		myIntent.putExtra("path", url);
		myIntent.putExtra("workKey", "showGenericWebview");
		LEGOSDKCom.getInstance().setObsGenericWebview(this.obs);
		this.ctx.startActivity(myIntent);
	}
}
