/*
 * Callbacks a GetRequest relays to its caller: response bytes on completion, progress percent, a
 * cancellation flag, or a ConnectionErrors reason with a message.
 */
package com.alnolin.android.sdk.HTTP.interfaces;

import com.alnolin.android.sdk.core.ConnectionErrors;

public interface IGetRequest 
{
	void onLEGOIdGetComplete(byte[] getResult);
	void onLEGOIDGetRequestProgressUpdate(Boolean progressUpdateAvailable, int percentComplete);
	void onLEGOIDGetRequestCancelled(Boolean cancelled);
	void onLEGOIDGetRequestFailed(ConnectionErrors failReason, String optionalMessage);
}
