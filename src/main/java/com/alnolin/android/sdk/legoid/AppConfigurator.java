/*
 * Runs a two-step configuration chain: an HTTP GET of the app configuration URL, then an endpoint
 * configuration request. The response bytes of the first request are decoded as UTF-8 and stored
 * in the LegoAppConfiguratorEntries singleton. The "legoidconfiguration" URL is then read back
 * from it and handed to a new EndpointConfigurator, with this object as its observer. The
 * experience value is copied into CoreSettings.EXPERIENCE before that second request, which reads
 * it. Results of both steps reach the IAppConfigurator observer through this class, with failure
 * messages prefixed to name their source.
 */
package com.alnolin.android.sdk.legoid;

import android.content.Context;
import android.webkit.CookieSyncManager;

import com.alnolin.android.sdk.core.ConnectionErrors;
import com.alnolin.android.sdk.core.CoreSettings;
import com.alnolin.android.sdk.core.LegoAppConfiguratorEntries;
import com.alnolin.android.sdk.core.LegoHTTPGetHandler;
import com.alnolin.android.sdk.core.interfaces.IAsyncCaller;
import com.alnolin.android.sdk.legoid.Interfaces.IAppConfigurator;
import com.alnolin.android.sdk.legoid.Interfaces.IEndpointConfigurator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class AppConfigurator implements IAsyncCaller, IEndpointConfigurator {
	private IAppConfigurator obs;
	private Context context;
	private LegoHTTPGetHandler handler;	
	private String serviceUrl;
	
	public AppConfigurator(IAppConfigurator obs, Context ctx, String appConfigurationUrl) {
		this.obs = obs;
		this.context = ctx;
		this.serviceUrl = appConfigurationUrl;

		CookieSyncManager.createInstance(ctx);
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	public void onNotifyCallerOnPostExecute(byte[] returnValues) {
		// Endpoint setup runs whether or not parsing succeeded; after an empty response it reads
		// whatever the entries singleton already holds, and if no endpoint URL is found there the
		// observer is told of failure a second time.
		this.handleAppConfigurationRequest(returnValues);
		this.handleLegoEndpointSetup();
	}
	
	@Override
	public void onNotifyCallerOnConnectionFailure(ConnectionErrors error, String errorDetails) {
		String errString = "AppConfigurator: Connection failure = " + errorDetails;
		
		this.obs.onAppConfiguratorRequestFailed(error, errString);
	}

	@Override
	public void onNotifyCallerOnRequestCancelled() {
		// A cancelled first request is reported with true, the same value EndpointConfigurator
		// reports for its own cancellation.
		this.obs.onAppConfiguratorRequestCancelled(true);
	}

	@Override
	public void cancelRequest() {
		// The handler is null until executeRequest has run, so cancelling before that does
		// nothing.
		if (this.handler != null) {
			this.handler.cancel(true);
		}
	}

	@Override
	public void executeRequest() {
		// A new handler is made on each call and replaces the field, so cancelRequest only reaches
		// the most recent one.
		this.handler = new LegoHTTPGetHandler(this, context, serviceUrl, new ArrayList<>());
		this.handler.execute();
	}

	@Override
	public void onEndpointConfiguratorComplete() {
		this.obs.onApConfiguratorComplete();
	}

	@Override
	public void onEndpointConfiguratorFailed(String error) {
		String errString = "AppConfigurator: Could not setup LegoId Endpoint configurator. Error =  " + error;
		this.obs.onAppConfiguratorFailed(errString);
	}

	@Override
	public void onEndpointConfiguratorRequestFailed(ConnectionErrors error, String errorMessage) {
		this.obs.onAppConfiguratorRequestFailed(error, "AppConfigurator, LegoId Endpoint error = " + errorMessage);
	}

	@Override
	public void onEndpointConfiguratorRequestCancelled(Boolean success) {
		this.obs.onAppConfiguratorRequestCancelled(success);
	}

	//############################
	//# PRIVATE METHODS BELOW
	//############################

	private void handleAppConfigurationRequest(byte[] request) {
		String str = null;

		try {
			// UTF-8 is always supported by Java, so the catch is not expected to run; if it did,
			// str would stay null and the failure branch reports it.
			str = new String(request, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// A null or empty body is reported as a failure instead of being passed to the parser.
		if (str != null && !str.equalsIgnoreCase("")) {
			LegoAppConfiguratorEntries.getInstance().setupAppConfigurationHashMap(str);
		} else {
			String errString = "AppConfigurator: Could not parse string " + str;
			this.obs.onAppConfiguratorFailed(errString);
		}
	}
	
	private void handleLegoEndpointSetup() {
		HashMap<String, String> legoIdEndpoint = LegoAppConfiguratorEntries.getInstance().getLegoIdEndpoints();
		
		// A missing map or key ends the chain with onAppConfiguratorFailed, and no second request
		// starts.
		if (legoIdEndpoint != null && legoIdEndpoint.containsKey("legoidconfiguration")) {
			String endpointUrl = legoIdEndpoint.get("legoidconfiguration");
			
			String experience = LegoAppConfiguratorEntries.getInstance().getExperience();
			// Written to the static field before the EndpointConfigurator is built, because its
			// executeRequest appends this value to the request URL.
			CoreSettings.EXPERIENCE = experience;
			
			EndpointConfigurator endpointConfigurator = new EndpointConfigurator(this, this.context, endpointUrl);
			
			endpointConfigurator.executeRequest();
		} else {
			String errString = "AppConfigurator: Could not find the url to LegoId Endpoint configurator";
			
			this.obs.onAppConfiguratorFailed(errString);
		}
	}
}
