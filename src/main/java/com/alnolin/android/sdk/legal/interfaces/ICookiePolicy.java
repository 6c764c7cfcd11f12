/*
 * Callbacks reporting that the cookie policy view was dismissed or failed.
 */
package com.alnolin.android.sdk.legal.interfaces;

public interface ICookiePolicy {
	void onCookiePolicyDismissed();
	void onCookiePolicyFailed();
}
