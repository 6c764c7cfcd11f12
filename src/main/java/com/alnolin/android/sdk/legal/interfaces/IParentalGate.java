/*
 * Callbacks reporting a parental gate failure, or its completion with whether access was granted.
 */
package com.alnolin.android.sdk.legal.interfaces;

public interface IParentalGate {
	void onParentalGateFailed();
	void onParentalGateCompleted(Boolean granted);
}
