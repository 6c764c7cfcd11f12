/*
 * Runs one POST built from name-value pairs. executeRequest appends the configured experience
 * value to the url, gives the url, pairs and content type to a LegoHTTPPostHandler, and starts it.
 * The handler's four IAsyncCallerWithProgressUpdate callbacks are relayed one-to-one to the
 * IPostRequest observer, whose methods carry the result bytes, progress, cancellation or failure
 * reason.
 */
package com.alnolin.android.sdk.HTTP;

import android.content.Context;
import android.util.Log;

import com.alnolin.android.sdk.HTTP.interfaces.IPostRequest;
import com.alnolin.android.sdk.core.ConnectionErrors;
import com.alnolin.android.sdk.core.CoreSettings;
import com.alnolin.android.sdk.core.LegoHTTPPostHandler;
import com.alnolin.android.sdk.core.interfaces.IAsyncCallerWithProgressUpdate;

import java.util.List;

import org.apache.http.NameValuePair;

public class PostRequest implements IAsyncCallerWithProgressUpdate
{
	private Context context;
	private String url;
	private String contentType;
	/**
	 * These pairs are the only data argument given to the POST handler.
	 */
	private List<NameValuePair> getVars;
	
	private LegoHTTPPostHandler legoHttpPostHandler;
	
	private IPostRequest observer = null;
	
	public PostRequest(IPostRequest caller, Context appContext, String httpUrl, String contentType, List<NameValuePair> getVars)
	{
		this.observer = caller;
		this.context = appContext;
		this.url = httpUrl;
		this.contentType = contentType;
		this.getVars = getVars;
	}

	public void cancelRequest()
	{
		// This can be called at any time, but it acts only once executeRequest has created the
		// handler.
		if (this.legoHttpPostHandler != null)
			this.legoHttpPostHandler.cancel(true);
	}
	
	public void executeRequest()
	{
		if (this.url == null)
		{
			Log.d("LegoIdRequest", "Url path is malformed!");
		}
		else
		{
			String experience = CoreSettings.EXPERIENCE;
			
			// With experience "abc", "/login" becomes "/login?experience=abc", and an empty
			// setting skips this step entirely.
			if (experience.length() != 0)
			{
				if (this.url.contains("?"))
					this.url += "&experience=" + experience;
				else
					this.url += "?experience=" + experience;
			}
			
			this.legoHttpPostHandler = new LegoHTTPPostHandler(this, this.context, this.url, this.getVars);
			this.legoHttpPostHandler.SetContentType(this.contentType);
			this.legoHttpPostHandler.execute();
		}
	}

	@Override
	public void onNotifyCallerOnConnectionFailure(ConnectionErrors errorCode,
			String exception) 
	{
		this.observer.onLEGOIDPostRequestFailed(errorCode, exception);
		return;
	}

	@Override
	public void onNotifyCallerOnRequestCancelled() {
		// The cancelled flag is always passed as true.
		this.observer.onLEGOIDPostRequestCancelled(true);
		return;
	}

	@Override
	public void onNotifyCallerOnPostExecute(byte[] result) {
		this.observer.onLEGOIdPostRequestComplete(result);
		return;
	}

	@Override
	public void onNotifyCallerOnProgressUpdate(Boolean isProgressAvailable, int currentProgressInPercent) {
		this.observer.onLEGOIDPostRequestProgressUpdate(isProgressAvailable, currentProgressInPercent);
		return;
	}

	
}
