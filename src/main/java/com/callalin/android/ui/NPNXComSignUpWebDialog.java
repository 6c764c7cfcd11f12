/*
 * Opens the web sign-up dialog for a user whose email and nickname are already known, such as from
 * a Google profile. The values travel as fragment arguments under KEY_EMAIL_ID and KEY_NICK_NAME.
 * After the base dialog is built, they are passed to initNXJoin.
 */
package com.callalin.android.ui;

import android.app.Dialog;
import android.os.Bundle;

import com.callalin.npaccount.R;

public class NPNXComSignUpWebDialog extends NPNXComWebDialog {

	public static final String TAG = "NPNXComSignUpWebDialog";

    public static final String KEY_EMAIL_ID = "emailId";
    public static final String KEY_NICK_NAME = "nickName";

	public static NPNXComSignUpWebDialog newInstance(String session, String emailId, String nickname) {

		NPNXComSignUpWebDialog nxComSignUpWebDialog = new NPNXComSignUpWebDialog();

		Bundle bundle = new Bundle();
		bundle.putInt("android:theme", R.style.ToyDialogTheme);
		bundle.putString("session", session);
        bundle.putString(KEY_EMAIL_ID, emailId);
        bundle.putString(KEY_NICK_NAME, nickname);

        nxComSignUpWebDialog.setArguments(bundle);

        return nxComSignUpWebDialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = super.onCreateDialog(savedInstanceState);

        String emailId = getArguments().getString(KEY_EMAIL_ID);
        String nickname = getArguments().getString(KEY_NICK_NAME);

		// Runs after super.onCreateDialog, so the base dialog is built before the sign-up page is
		// started with these values.
		initNXJoin(emailId, nickname);

		return dialog;
	}
}
