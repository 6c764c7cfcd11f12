/*
 * Web dialog for id or password search: newInstance stores the session JSON under "session"
 * together with the search type, and onCreateDialog, after the base dialog is built, reads the
 * type to call initSearchID or initSearchPW. A type other than the two constants starts neither.
 */
package com.callalin.android.ui;

import android.app.Dialog;
import android.os.Bundle;

import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.NPAuthListener;

public class NPNXComSearchIDPWDialog extends NPNXComWebDialog {
    public static final String TAG = "NPNXComSearchIDPWDialog";
    public static final String KEY_SEARCH_TYPE = "searchType";

    public static final int CODE_SEARCH_TYPE_ID = 0;
    public static final int CODE_SEARCH_TYPE_PW = 1;

    private NPAuthListener resultListener;


    public static NPNXComSearchIDPWDialog newInstance(final String session, final int searchType) {
        NPNXComSearchIDPWDialog nxComSearchIDPWDialog = new NPNXComSearchIDPWDialog();
        Bundle b = new Bundle();
        b.putInt("android:theme", R.style.ToyDialogTheme);
        b.putInt(KEY_SEARCH_TYPE, searchType);
        b.putString("session", session);
        nxComSearchIDPWDialog.setArguments(b);
        return nxComSearchIDPWDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Bundle bundle = this.getArguments();

        // A missing type defaults to id search.
        int searchType = bundle.getInt(KEY_SEARCH_TYPE, CODE_SEARCH_TYPE_ID);

        if (searchType == CODE_SEARCH_TYPE_ID) {
            initSearchID();
        } else if (searchType == CODE_SEARCH_TYPE_PW) {
            initSearchPW();
        }
        return dialog;
    }

    /**
     * Keeps its own reference and also hands the listener to the base class.
     */
    @Override
    public void setResultListener(NPAuthListener listener) {
        resultListener = listener;
        super.setResultListener(listener);
    }

    @Override
    public String loadingMessage() {
        return getString(R.string.progress_loading);
    }
}
