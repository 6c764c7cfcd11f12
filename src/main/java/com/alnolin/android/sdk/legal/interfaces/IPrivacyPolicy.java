/*
 * Callbacks reporting that the privacy policy view was dismissed or failed.
 */
package com.alnolin.android.sdk.legal.interfaces;

public interface IPrivacyPolicy {
	void onPrivacyPolicyDismissed();
	void onPrivacyPolicyFailed();
}
