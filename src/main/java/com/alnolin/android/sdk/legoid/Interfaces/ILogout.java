package com.alnolin.android.sdk.legoid.Interfaces;

import com.alnolin.android.sdk.core.ConnectionErrors;

/**
 * This interface takes callbacks from the logout
 * class.
 */
public interface ILogout {
	/**
	 * Called after logout request has been finished and returned
	 * a result. The logout result is returned as a boolean.
	 */
	void onLEGOIdLogOutComplete(boolean logoutRes);

	/**
	 * Fired if the logout request was cancelled.
	 */
	void onLEGOIdLogOutRequestCancelled(Boolean cancelled);

	/**
	 * Fired if request failed
	 */
	void onLEGOIdLogOutRequestFailed(ConnectionErrors err, String desc);
}
