/*
 * Callback notified when the OK button of an alert dialog is clicked.
 */
package com.alnolin.android.sdk.core.interfaces;

public interface ILegoAlertDialogListener {
	void onLegoAlertDialogOkClicked();
}
