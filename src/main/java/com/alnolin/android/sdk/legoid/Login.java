package com.alnolin.android.sdk.legoid;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.CookieManager;

import com.alnolin.android.sdk.activities.LEGOSDKWebView;
import com.alnolin.android.sdk.core.ConnectionErrors;
import com.alnolin.android.sdk.core.CoreSettings;
import com.alnolin.android.sdk.core.LEGOSDKCom;
import com.alnolin.android.sdk.core.LegoIdEndpointEntries;
import com.alnolin.android.sdk.legoid.Interfaces.ICurrentUser;
import com.alnolin.android.sdk.legoid.Interfaces.ILogin;

/**
 * Opens the login page in the web view activity and relays current-user results to an ILogin
 * observer. The login URL is the MobileLoginUrl endpoint entry plus an experience parameter. It is
 * built in the constructor if the endpoint configuration is already ready, otherwise on the first
 * presentLogin call. presentLogin clears all WebView cookies before starting the activity, and
 * reports a ResponseError through the registered observer when the endpoint is not ready.
 */
public class Login implements ICurrentUser {
	private ILogin obs;
	private String loginUrl;
	private CurrentUser currentUser;
	private Context ctx;
	
	public String getLoginUrl() {
		return this.loginUrl;
	}
	
	public void setLoginUrl(String url) {
		this.loginUrl = url;
	}
	
	public Login(Context context, ILogin obs) {
		this.ctx = context;
		this.obs = obs;
		
		// The login URL is built here if the endpoint is ready, else when the login is presented.
		if(CoreSettings.getInstance().isEndpointReady()) {
			String loginUrlFromEndpoint = LegoIdEndpointEntries.getInstance().returnEntryFromResourcesHashMap("MobileLoginUrl");
			
			String experience = CoreSettings.EXPERIENCE;
			// A null or empty experience skips the parameter.
			if(experience != null && experience.length() != 0) {
		    	if(loginUrlFromEndpoint.contains("?")) {
		    		loginUrlFromEndpoint += "&experience=" + experience;
		    	}
		    	else {
		    		loginUrlFromEndpoint += "?experience=" + experience;
		    	}
		    }
			this.setLoginUrl(loginUrlFromEndpoint);
		} else {
			Log.d("Login", "Endpoint is not ready");
		}
	}
	
	public void presentLogin() {
		LEGOSDKCom.getInstance().setObsLogin(this.obs);
		
		if(CoreSettings.getInstance().isEndpointReady()) {
			// All WebView cookies are removed first, including those CurrentUser reads to identify
			// the session.
			CookieManager.getInstance().removeAllCookie();
			// Build the URL now if the endpoint was not ready when this object was built
			if (getLoginUrl() == null) setLoginUrl(new Login(ctx, obs).getLoginUrl());
			
			Intent myIntent = new Intent(this.ctx, LEGOSDKWebView.class);
			myIntent.putExtra("path", this.getLoginUrl());
			myIntent.putExtra("workKey", "login");
			ctx.startActivity(myIntent);
		} else {
			// The failure goes through the observer registered on the singleton at the start of
			// this method.
			LEGOSDKCom.getInstance().getObsLogin().onLEGOIdLoginConnectionError(ConnectionErrors.ResponseError, "LEGODID Endpoint is not ready");
		}
	}
	
	public void cancelRequest() {
		if (this.currentUser != null) {
			this.currentUser.cancelRequest();
		}
	}

	@Override
	public void onCurrentUserRequestComplete(String result) {
		this.obs.onLEGOIdLoginComplete(result);
	}

	@Override
	public void onCurrentUserRequestFailed(ConnectionErrors error, String errorMessage) {
		this.obs.onLEGOIdLoginConnectionError(error, errorMessage);
	}

	@Override
	public void onCurrentUserRequestCancelled(Boolean success) {
		//Nothing happens
	}
}
