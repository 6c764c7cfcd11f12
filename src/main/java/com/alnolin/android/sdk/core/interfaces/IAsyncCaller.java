/*
 * Contract for request owners: they start and cancel a request, and receive its response bytes, a
 * connection failure or a cancellation.
 */
package com.alnolin.android.sdk.core.interfaces;

import com.alnolin.android.sdk.core.ConnectionErrors;

public interface IAsyncCaller {
	void onNotifyCallerOnPostExecute(final byte[] httpResp);
	void onNotifyCallerOnConnectionFailure(final ConnectionErrors connectionError, final String errMsg);
	void onNotifyCallerOnRequestCancelled();
	void cancelRequest();
	void executeRequest();
}
