/*
 * Extends the request callback contract with progress reports that carry a success flag and a
 * remaining size.
 */
package com.alnolin.android.sdk.core.interfaces;

public interface IAsyncCallerWithProgressUpdate extends IAsyncCaller {
	void onNotifyCallerOnProgressUpdate(Boolean succeeded, int sizeLeft);
}
