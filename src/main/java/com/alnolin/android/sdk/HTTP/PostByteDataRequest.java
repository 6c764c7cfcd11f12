/*
 * Sends one POST whose body is a byte array given by the caller. executeRequest appends the
 * configured experience value to the url, builds a LegoHTTPPostByteDataHandler from the url and
 * bytes, sets its content type and starts it. Results, progress, cancellation and failures come
 * back through the IAsyncCallerWithProgressUpdate methods and are passed as they are to the
 * IPostByteDataRequest observer.
 */
package com.alnolin.android.sdk.HTTP;

import android.content.Context;
import android.util.Log;

import com.alnolin.android.sdk.HTTP.interfaces.IPostByteDataRequest;
import com.alnolin.android.sdk.core.ConnectionErrors;
import com.alnolin.android.sdk.core.CoreSettings;
import com.alnolin.android.sdk.core.LegoHTTPPostByteDataHandler;
import com.alnolin.android.sdk.core.interfaces.IAsyncCallerWithProgressUpdate;

public class PostByteDataRequest implements IAsyncCallerWithProgressUpdate {

	private Context context;
	private String url;
	private String contentType;
	/**
	 * The bytes are passed to the handler as given, and this class never reads or alters them.
	 */
	private byte[] byteData;
	
	private LegoHTTPPostByteDataHandler legoHttpPostByteDataHandler;
	
	private IPostByteDataRequest observer = null;
	
	public PostByteDataRequest(IPostByteDataRequest caller, Context appContext, String httpUrl, String contentType, byte[] bytedata)
	{
		this.observer = caller;
		this.context = appContext;
		this.url = httpUrl;
		this.contentType = contentType;
		this.byteData = bytedata;
	}
	
	public void cancelRequest()
	{
		// The check is needed because the handler exists only after executeRequest has run with a
		// non-null url.
		if (this.legoHttpPostByteDataHandler != null)
			this.legoHttpPostByteDataHandler.cancel(true);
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
			
			// The pair is appended to the stored url field, so each further executeRequest on this
			// object adds another experience pair.
			if (experience.length() != 0)
			{
				if (this.url.contains("?"))
					this.url += "&experience=" + experience;
				else
					this.url += "?experience=" + experience;
			}
			
			this.legoHttpPostByteDataHandler = new LegoHTTPPostByteDataHandler(this, context, this.url, byteData);
			this.legoHttpPostByteDataHandler.SetContentType(this.contentType);
			this.legoHttpPostByteDataHandler.execute();
		}
	}
	
	@Override
	public void onNotifyCallerOnConnectionFailure(ConnectionErrors errorCode,
			String exception) 
	{
		this.observer.onLEGOIDPostByteDataRequestFailed(errorCode, exception);
		return;
	}

	@Override
	public void onNotifyCallerOnPostExecute(byte[] result) 
	{
		this.observer.onLEGOIdPostByteDataComplete(result);
		return;
	}

	@Override
	public void onNotifyCallerOnRequestCancelled() 
	{
		// Cancellation is always reported with true.
		this.observer.onLEGOIDPostByteDataRequestCancelled(true);
		return;
	}

	@Override
	public void onNotifyCallerOnProgressUpdate(Boolean isProgressAvailable,
			int currentProgressInPercent) 
	{
		this.observer.onLEGOIDPostByteDataProgressUpdate(isProgressAvailable, currentProgressInPercent);
		return;
	}

}
