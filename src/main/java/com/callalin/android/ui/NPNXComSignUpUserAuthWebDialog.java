/*
 * Opens a web dialog for the authentication step of sign-up. newInstance stores the session, a
 * target URL and post data as fragment arguments. onCreateDialog lets the base web dialog build
 * itself, then reads the URL and post data back and hands them to initNXJoinAuth.
 */
package com.callalin.android.ui;

import android.app.Dialog;
import android.os.Bundle;

import com.callalin.npaccount.R;

public class NPNXComSignUpUserAuthWebDialog extends NPNXComWebDialog {

	public static final String TAG = "NPNXComSignUpUserAuthWebDialog";

    public static final String KEY_URL = "url";
    public static final String KEY_POST_DATA = "postData";

	public static NPNXComSignUpUserAuthWebDialog newInstance(String session, String url, String postData) {

		NPNXComSignUpUserAuthWebDialog nxComSignUpUserAuthWebDialog = new NPNXComSignUpUserAuthWebDialog();

		Bundle bundle = new Bundle();
		bundle.putInt("android:theme", R.style.ToyDialogTheme);
		bundle.putString("session", session);
        bundle.putString(KEY_URL, url);
        bundle.putString(KEY_POST_DATA, postData);

        nxComSignUpUserAuthWebDialog.setArguments(bundle);

        return nxComSignUpUserAuthWebDialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = super.onCreateDialog(savedInstanceState);

        String url = getArguments().getString(KEY_URL);
        String postData = getArguments().getString(KEY_POST_DATA);

		// Called after super.onCreateDialog so the base dialog exists before the authentication
		// page is loaded into it.
		initNXJoinAuth(url, postData);

		return dialog;
	}
}
