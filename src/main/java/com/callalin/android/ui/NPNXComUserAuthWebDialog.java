/*
 * Opens the base web dialog in its user-authentication mode. newInstance stores appcrypt and the
 * session as arguments, and onCreateDialog calls initNXAuth with no parameters once the base
 * dialog is built.
 */
package com.callalin.android.ui;

import android.app.Dialog;
import android.os.Bundle;

import com.callalin.npaccount.R;

public class NPNXComUserAuthWebDialog extends NPNXComWebDialog {

	public static final String TAG = "NPNXComUserAuthWebDialog";

	public static NPNXComUserAuthWebDialog newInstance(String appcrypt, String session) {

		NPNXComUserAuthWebDialog nxComUserAuthWebDialog = new NPNXComUserAuthWebDialog();

		Bundle bundle = new Bundle();
		bundle.putInt("android:theme", R.style.ToyDialogTheme);
		bundle.putString("appcrypt", appcrypt);
		bundle.putString("session", session);

		nxComUserAuthWebDialog.setArguments(bundle);

		return nxComUserAuthWebDialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = super.onCreateDialog(savedInstanceState);

		initNXAuth();

		return dialog;
	}
}
