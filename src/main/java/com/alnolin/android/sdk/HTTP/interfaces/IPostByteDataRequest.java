/*
 * Receives what PostByteDataRequest forwards: result bytes, progress with a percent, cancellation
 * (passed as true), or a ConnectionErrors reason and message.
 */
package com.alnolin.android.sdk.HTTP.interfaces;

import com.alnolin.android.sdk.core.ConnectionErrors;

public interface IPostByteDataRequest 
{
	void onLEGOIdPostByteDataComplete(byte[] getResult);
	void onLEGOIDPostByteDataProgressUpdate(Boolean progressUpdateAvailable, int percentComplete);
	void onLEGOIDPostByteDataRequestCancelled(Boolean cancelled);
	void onLEGOIDPostByteDataRequestFailed(ConnectionErrors failReason, String optionalMessage);
}
