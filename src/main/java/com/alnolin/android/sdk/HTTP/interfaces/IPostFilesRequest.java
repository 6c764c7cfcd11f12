/*
 * Receives the outcome of a PostFilesRequest upload: response bytes, progress percent, a
 * cancellation flag, or a ConnectionErrors failure with a message.
 */
package com.alnolin.android.sdk.HTTP.interfaces;

import com.alnolin.android.sdk.core.ConnectionErrors;

public interface IPostFilesRequest 
{
	void onLEGOIdPostFilesComplete(byte[] getResult);
	void onLEGOIDPostFilesRequestProgressUpdate(Boolean progressUpdateAvailable, int percentComplete);
	void onLEGOIDPostFilesRequestCancelled(Boolean cancelled);
	void onLEGOIDPostFilesRequestFailed(ConnectionErrors failReason, String optionalMessage);
}
