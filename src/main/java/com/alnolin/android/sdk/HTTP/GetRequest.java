/*
 * Runs one GET call for a caller. executeRequest adds the configured experience value to the
 * stored url, then hands the url, query pairs and content type to a LegoHTTPGetHandler, which
 * reports back through the four IAsyncCallerWithProgressUpdate methods. Each of those methods
 * passes its arguments unchanged to the matching IGetRequest callback.
 */
package com.alnolin.android.sdk.HTTP;

import android.content.Context;
import android.util.Log;

import com.alnolin.android.sdk.HTTP.interfaces.IGetRequest;
import com.alnolin.android.sdk.core.ConnectionErrors;
import com.alnolin.android.sdk.core.CoreSettings;
import com.alnolin.android.sdk.core.LegoHTTPGetHandler;
import com.alnolin.android.sdk.core.interfaces.IAsyncCallerWithProgressUpdate;

import java.util.List;

import org.apache.http.NameValuePair;

public class GetRequest implements IAsyncCallerWithProgressUpdate
{
	private Context context;
	private String url;
	private String contentType;
	private List<NameValuePair> getVars;
	
	private LegoHTTPGetHandler legoHttpGetHandler;
	
	/**
	 * Every callback uses this without a null check, so the caller must not be null.
	 */
	private IGetRequest observer = null;
	
	public GetRequest(IGetRequest caller, Context appContext, String httpUrl, String contentType, List<NameValuePair> getVars)
	{
		this.observer = caller;
		this.context = appContext;
		this.url = httpUrl;
		this.contentType = contentType;
		this.getVars = getVars;
	}

	public void cancelRequest()
	{
		// The handler stays null until executeRequest runs with a url, so cancelling before that
		// does nothing.
		if (this.legoHttpGetHandler != null)
			this.legoHttpGetHandler.cancel(true);
	}
	
	public void executeRequest()
	{
		if (this.url == null)
		{
			// With no url nothing is sent, and the observer gets no callback.
			Log.d("LegoIdRequest", "Url path is malformed!");
		}
		else
		{
			String experience = CoreSettings.EXPERIENCE;
			
			// An empty setting leaves the url as given. Otherwise "/items" becomes
			// "/items?experience=abc" and "/items?a=1" becomes "/items?a=1&experience=abc".
			if (experience.length() != 0)
			{
				if (this.url.contains("?"))
					this.url += "&experience=" + experience;
				else
					this.url += "?experience=" + experience;
			}
			
			this.legoHttpGetHandler = new LegoHTTPGetHandler(this, context, this.url, this.getVars);
			// The content type is set on the handler before execute starts the request.
			this.legoHttpGetHandler.SetContentType(this.contentType);
			this.legoHttpGetHandler.execute();
		}
	}

	@Override
	public void onNotifyCallerOnConnectionFailure(ConnectionErrors errorCode,
			String exception) 
	{
		this.observer.onLEGOIDGetRequestFailed(errorCode, exception);
		return;
	}

	@Override
	public void onNotifyCallerOnRequestCancelled() {
		this.observer.onLEGOIDGetRequestCancelled(true);
		return;
	}

	@Override
	public void onNotifyCallerOnPostExecute(byte[] result) {
		this.observer.onLEGOIdGetComplete(result);
		return;
	}

	@Override
	public void onNotifyCallerOnProgressUpdate(Boolean isProgressAvailable, int currentProgressInPercent) {
		this.observer.onLEGOIDGetRequestProgressUpdate(isProgressAvailable, currentProgressInPercent);
		return;
	}
}
