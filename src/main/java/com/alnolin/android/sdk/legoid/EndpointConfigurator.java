/*
 * Fetches the endpoint configuration JSON from a service URL, such as the one AppConfigurator
 * passes, with the current experience value added as a query parameter. A response that parses as
 * a JSON object is stored in the LegoIdEndpointEntries singleton and sets the endpoint-ready flag
 * in CoreSettings, which CurrentUser and Login check before building their URLs. Only after both
 * steps is the observer told of completion. Parse failures, connection failures and cancellation
 * go to the IEndpointConfigurator observer.
 */
package com.alnolin.android.sdk.legoid;

import android.content.Context;
import android.webkit.CookieSyncManager;

import com.alnolin.android.sdk.core.ConnectionErrors;
import com.alnolin.android.sdk.core.CoreSettings;
import com.alnolin.android.sdk.core.LegoHTTPGetHandler;
import com.alnolin.android.sdk.core.LegoIdEndpointEntries;
import com.alnolin.android.sdk.core.interfaces.IAsyncCaller;
import com.alnolin.android.sdk.legoid.Interfaces.IEndpointConfigurator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EndpointConfigurator implements IAsyncCaller {
	private IEndpointConfigurator observer;
	private Context context;
	private LegoHTTPGetHandler handler;
	private String serviceUrl;
	
	public EndpointConfigurator(IEndpointConfigurator obs, Context ctx, String serviceUrl) {
		this.observer = obs;
		this.context = ctx;
		this.serviceUrl = serviceUrl;

		CookieSyncManager.createInstance(ctx);
		CookieSyncManager.getInstance().startSync();
	}
	
	@Override
	public void executeRequest() {
		String experience = CoreSettings.EXPERIENCE;
		
		// Because the field itself is extended, a second call on the same instance adds the
		// parameter again.
		if(experience.length() != 0) {
	    	if(this.serviceUrl.contains("?")) {
	    		this.serviceUrl += "&experience=" + experience;
	    	}
	    	else {
	    		this.serviceUrl += "?experience=" + experience;
	    	}
	    }
		
		this.handler = new LegoHTTPGetHandler(this, this.context, this.serviceUrl, new ArrayList<>());
		this.handler.execute();
	}

	@Override
	public void onNotifyCallerOnConnectionFailure(ConnectionErrors error, String errorDetails) {
		this.observer.onEndpointConfiguratorRequestFailed(error, errorDetails);
	}

	@Override
	public void onNotifyCallerOnRequestCancelled() {
		this.observer.onEndpointConfiguratorRequestCancelled(true);
	}

	@Override
	public void cancelRequest() {
		if (this.handler != null) {
			this.handler.cancel(true);
		}
	}

	@Override
	public void onNotifyCallerOnPostExecute(byte[] httpResp) {
		String str = null;
		try {
			str = new String(httpResp,"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}	

		JSONObject jsonobject = null;
		try {
			// This parse serves as a check; the raw string, not this object, is what gets stored.
			jsonobject = new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// A body that is not a JSON object, e.g. an empty body or "[]", leaves jsonobject null and
		// is reported with its raw text.
		if (jsonobject != null) {
			LegoIdEndpointEntries.getInstance().setupHashMapsFromJsonString(str);
			
			// The ready flag is set after the maps are filled and before the observer is notified,
			// so code run from the completion callback already sees a ready endpoint.
			CoreSettings.getInstance().setEndpointIsReady();
			
			this.observer.onEndpointConfiguratorComplete();
		} else {
			String errString = "LegoIDEdpointConfigurator: Could not parse string " + str;
			
			this.observer.onEndpointConfiguratorFailed(errString);
		}
	}
}
