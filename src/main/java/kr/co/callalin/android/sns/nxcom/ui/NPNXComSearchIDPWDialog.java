/*
 * Opens the shared web dialog in ID-search or password-search mode. newInstance stores the theme,
 * search type and session JSON in the arguments, and onCreateDialog reads the type back and calls
 * the matching init method of NPNXComWebDialog. The result listener is kept here and also passed
 * to the base class.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.NPAuthListener;

public class NPNXComSearchIDPWDialog extends NPNXComWebDialog {
	public static final String KEY_SEARCH_TYPE = "searchType";
	public static final int CODE_SEARCH_TYPE_PW = 1;
	public static final int CODE_SEARCH_TYPE_ID = 0;

	public static final String TAG = NPNXComSearchIDPWDialog.class.getSimpleName();

	private NPAuthListener resultListener;

	@Override
	public void setResultListener(NPAuthListener resultListener) {
		this.resultListener = resultListener;
		super.setResultListener(resultListener);
	}

	public static NPNXComSearchIDPWDialog newInstance(Activity activity, String session, int searchType) {
		NPNXComSearchIDPWDialog f = new NPNXComSearchIDPWDialog();
		Bundle args = new Bundle();
		args.putInt("android:theme", getToyDefaultTheme(activity));
		args.putInt(KEY_SEARCH_TYPE, searchType);
		args.putString("session", session);
		f.setArguments(args);

		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog createdDialog = super.onCreateDialog(savedInstanceState);
		if(null == createdDialog){
			dismiss();
			return null;
		}

		// A missing type defaults to 0, the ID search; a value other than 0 or 1 calls neither
		// init method.
		int searchType = getArguments().getInt(KEY_SEARCH_TYPE, 0);
		if(searchType == CODE_SEARCH_TYPE_ID){
			super.initSearchID();
		}else if(searchType == CODE_SEARCH_TYPE_PW){
			super.initSearchPW();
		}

		return createdDialog;
	}

	@Override
	public String loadingMessage() {
		return getString(R.string.progress_loading);
	}
}
