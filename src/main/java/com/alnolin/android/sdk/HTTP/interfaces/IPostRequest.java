/*
 * Receives what PostRequest relays: response bytes, progress percent, cancellation (always true
 * from PostRequest), or a ConnectionErrors reason with a message.
 */
package com.alnolin.android.sdk.HTTP.interfaces;

import com.alnolin.android.sdk.core.ConnectionErrors;

public interface IPostRequest 
{
	void onLEGOIdPostRequestComplete(byte[] getResult);
	void onLEGOIDPostRequestProgressUpdate(Boolean progressUpdateAvailable, int percentComplete);
	void onLEGOIDPostRequestCancelled(Boolean cancelled);
	void onLEGOIDPostRequestFailed(ConnectionErrors failReason, String optionalMessage);
}
