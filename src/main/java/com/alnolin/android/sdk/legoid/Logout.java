package com.alnolin.android.sdk.legoid;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alnolin.android.sdk.core.ConnectionErrors;
import com.alnolin.android.sdk.core.CoreSettings;
import com.alnolin.android.sdk.core.LegoHTTPGetHandler;
import com.alnolin.android.sdk.core.LegoIdEndpointEntries;
import com.alnolin.android.sdk.core.interfaces.IAsyncCaller;
import com.alnolin.android.sdk.legoid.Interfaces.ILogout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * This class handles the async logout web service request.
 */
public class Logout implements IAsyncCaller {

	private ILogout observer;
	/**
	 * Stays null when the endpoint was not ready at construction, so executeRequest would then
	 * request a null URL.
	 */
	private String logoutURL;
	private LegoHTTPGetHandler legoHttpHandler;
	private Context ctx;

	public Logout(Context context, ILogout obs) {

		// Set context
		ctx = context;

		// Check experience parameter
		String experienceParam = CoreSettings.EXPERIENCE;

		// The URL is resolved here, or at executeRequest if the endpoint becomes ready later.
		CoreSettings config = CoreSettings.getInstance();

		// Check if endpoint is ready
		if (config.isEndpointReady()) {
			// Create URL
			String logoutUrl = LegoIdEndpointEntries.getInstance()
					.returnEntryFromResourcesHashMap("LogoutUrl");
			logoutURL = logoutUrl;
			// If an experience parameter is set
			if (experienceParam.length() != 0) {
				// Append experience parameter to URL
				if (logoutURL.contains("?"))
					logoutURL = logoutURL + "&experience=" + experienceParam;
				else
					logoutURL = logoutURL + "?experience=" + experienceParam;

			}
		} else {
			Log.d("LogOut", "Endpoint is not ready");
		}

		this.observer = obs;
	}

	public void cancelRequest() {
		// Only a pending or running task is cancelled; a finished, already cancelled or never
		// started request is left alone.
		if (legoHttpHandler == null || legoHttpHandler.getStatus() != AsyncTask.Status.RUNNING
				&& legoHttpHandler.getStatus() != AsyncTask.Status.PENDING)
			return;

		legoHttpHandler.cancel(true);
	}

	public void executeRequest() {
		if (logoutURL == null && CoreSettings.getInstance().isEndpointReady()) logoutURL = new Logout(ctx, observer).logoutURL;
		// Execute Logout web service
		this.legoHttpHandler = new LegoHTTPGetHandler(this, this.ctx,
				this.logoutURL, new ArrayList<>());
		// Each call replaces the handler, so cancelRequest only reaches the most recent request.
		this.legoHttpHandler.execute();
	}

	/**
	 * Called when the request was cancelled.
	 */
	public void onNotifyCallerOnRequestCancelled() {
		observer.onLEGOIdLogOutRequestCancelled(true);
	}

	/**
	 * Called when the request has finished.
	 */
	public void onNotifyCallerOnPostExecute(byte[] httpResult) {

		// The decoded body is not used; completion is reported as true whenever the request
		// finishes, whatever the server returned.
		String decodedString = "";
		try {
			decodedString = new String(httpResult, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Fire request complete notification
		observer.onLEGOIdLogOutComplete(true);
	}

	/**
	 * Called on ConnectionFailure.
	 */
	public void onNotifyCallerOnConnectionFailure(ConnectionErrors err,
			String errorDesc) {
		observer.onLEGOIdLogOutRequestFailed(err, errorDesc);
	}
}
