/*
 * Callbacks reporting that the terms of use view was dismissed or failed.
 */
package com.alnolin.android.sdk.legal.interfaces;

public interface ITermsOfUse {
	void onTermsOfUseDismissed();
	void onTermsOfUseFailed();
}
