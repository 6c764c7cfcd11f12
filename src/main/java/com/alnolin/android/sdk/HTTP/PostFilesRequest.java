/*
 * Uploads a list of ProjectFile entries in one multipart POST. executeRequest adds the configured
 * experience value to the url, passes the url, query pairs and files to a
 * LegoHTTPPostMultipartHandler, and then starts it. Unlike the other request classes here, it sets
 * no content type on its handler. Completion, progress, cancellation and failure arrive through
 * the IAsyncCallerWithProgressUpdate methods and go unchanged to the IPostFilesRequest observer.
 */
package com.alnolin.android.sdk.HTTP;

import android.content.Context;
import android.util.Log;

import com.alnolin.android.sdk.HTTP.interfaces.IPostFilesRequest;
import com.alnolin.android.sdk.core.ConnectionErrors;
import com.alnolin.android.sdk.core.CoreSettings;
import com.alnolin.android.sdk.core.LegoHTTPPostMultipartHandler;
import com.alnolin.android.sdk.core.ProjectFile;
import com.alnolin.android.sdk.core.interfaces.IAsyncCallerWithProgressUpdate;

import java.util.List;

import org.apache.http.NameValuePair;

public class PostFilesRequest implements IAsyncCallerWithProgressUpdate
{
	private Context context;
	private String url;
	private List<NameValuePair> getVars;
	/**
	 * The files are passed to the multipart handler together with the query pairs, and this class
	 * does not inspect either list.
	 */
	private List<ProjectFile> projectFiles;
	
	private LegoHTTPPostMultipartHandler legoHttpPostMultipartHandler;
	
	private IPostFilesRequest observer = null;
	
	public PostFilesRequest(IPostFilesRequest caller, Context appContext, String httpUrl, List<NameValuePair> getVars, List<ProjectFile> projectFiles)
	{
		this.observer = caller;
		this.context = appContext;
		this.url = httpUrl;
		this.getVars = getVars;
		this.projectFiles = projectFiles;
	}

	public void cancelRequest()
	{
		if (this.legoHttpPostMultipartHandler != null)
			this.legoHttpPostMultipartHandler.cancel(true);
	}
	
	public void executeRequest()
	{
		if (this.url == null)
		{
			// A null url is only logged. The handler stays null, so a later cancelRequest does
			// nothing and no callback fires.
			Log.d("LegoIdRequest", "Url path is malformed!");
		}
		else
		{
			String experience = CoreSettings.EXPERIENCE;
			
			if (experience.length() != 0)
			{
				// A '?' anywhere in the url makes '&' the separator; otherwise '?' starts the
				// query.
				if (this.url.contains("?"))
					this.url += "&experience=" + experience;
				else
					this.url += "?experience=" + experience;
			}
			
			this.legoHttpPostMultipartHandler = new LegoHTTPPostMultipartHandler(this, this.context, this.url, this.getVars, this.projectFiles);
			this.legoHttpPostMultipartHandler.execute();
		}
	}

	@Override
	public void onNotifyCallerOnConnectionFailure(ConnectionErrors errorCode,
			String exception) 
	{
		this.observer.onLEGOIDPostFilesRequestFailed(errorCode, exception);
		return;
	}

	@Override
	public void onNotifyCallerOnRequestCancelled() {
		this.observer.onLEGOIDPostFilesRequestCancelled(true);
		return;
	}

	@Override
	public void onNotifyCallerOnPostExecute(byte[] result) {
		this.observer.onLEGOIdPostFilesComplete(result);
		return;
	}

	@Override
	public void onNotifyCallerOnProgressUpdate(Boolean isProgressAvailable, int currentProgressInPercent) {
		this.observer.onLEGOIDPostFilesRequestProgressUpdate(isProgressAvailable, currentProgressInPercent);
		return;
	}

	
}
