/*
 * Shows an account menu in a dialog whose content and behaviour come from a swappable state
 * object. When the hosting activity is created, the dialog shows a progress spinner and requests
 * the user's info. On success it fills itself with the current state's view. On failure it passes
 * the error to the caller's listener and closes. States move the menu along by calling
 * changeState, read the caller's listener through getToyResultListener, and receive hardware back
 * presses from onBackPressed. Every state's close button shares one listener, which reports a user
 * cancel.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXProgressDialog;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.auth.accountmenu.implement.NXPAccountMenuInitialState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuState;
import kr.co.callalin.toy.listener.NPListener;

public class NXPAccountMenuDialog extends NPDialogBase {

    public static final String TAG = NXPAccountMenuDialog.class.getSimpleName();
    private NPListener listener;
    private NXProgressDialog progressBar;
    private NXPAccountMenuState accountMenuState;

    /**
     * Stores the caller's listener and the starting NXPAccountMenuInitialState in plain fields,
     * not in the argument bundle. Only the theme goes into the arguments, under the
     * "android:theme" key.
     */
    public static NXPAccountMenuDialog newInstance(Activity activity, final NPListener listener) {
        NXPAccountMenuDialog accountMenuDialog = new NXPAccountMenuDialog();
        accountMenuDialog.listener = listener;

        Bundle bundle = new Bundle();
        int theme = getToyDefaultTheme(activity);
        bundle.putInt("android:theme", theme);
        accountMenuDialog.setArguments(bundle);

        accountMenuDialog.accountMenuState = new NXPAccountMenuInitialState();
        return accountMenuDialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The spinner is shown before the request and dismissed in the callback whether the
        // request succeeds or fails.
        NPAccount account = NPAccount.getInstance(getActivity());
        progressBar = new NXProgressDialog(getActivity());
        progressBar.show();
        account.getUserInfo(new NPListener() {
            @Override
            public void onResult(final NXToyResult result) {
                // The result is handled on the UI thread because both branches touch the dialog's
                // views or dismiss it.
                NXPAccountMenuDialog.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.dismiss();
                        // An errorCode of 0 means success. Only then is the state's view installed
                        // and the close button wired.
                        if (result.errorCode == 0) {
                            getDialog().setContentView(accountMenuState.createView(NXPAccountMenuDialog.this));
                            accountMenuState.setCloseButtonClickListener(onCloseButtonClickListener);
                        } else {
                            if (listener != null) {
                                // Rebuilds the failure with the ShowAccountMenu tag so the caller
                                // sees it as a result of the menu request. The code, text and
                                // detail are kept.
                                listener.onResult(new NXToyResult(result.errorCode, result.errorText, result.errorDetail, NXToyRequestTag.ShowAccountMenu.getValue()));
                            }
                            dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Each state builds a new view, so the close listener has to be attached again after every
     * swap. Calling this needs getDialog() to be non-null.
     */
    public void changeState(NXPAccountMenuState state) {
        this.accountMenuState = state;
        getDialog().setContentView(accountMenuState.createView(this));
        accountMenuState.setCloseButtonClickListener(onCloseButtonClickListener);
    }

    @Override
    public void onBackPressed() {
        // A back press during the user-info request closes the spinner first, then lets the
        // current state decide where to go.
        if (progressBar != null) {
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
        }
        accountMenuState.onBackPressed(this);
    }

    /**
     * States use this to report their final result to whoever opened the menu.
     */
    public NPListener getToyResultListener() {
        return this.listener;
    }

    /**
     * 특별한 경우가 아니면 x 버튼에 기본으로 연결해서 사용하면 쉽게 사용할수 있다.  특별한 전처리를 원하면 별도록 처리.
     */
    private View.OnClickListener onCloseButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.closeBtn) {
                dismissDialog();
            }
        }
    };


    /**
     * Reports USER_CANCEL with the localized cancel text, an empty detail and the ShowAccountMenu
     * tag, then closes the dialog.
     */
    public void dismissDialog() {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(getActivity().getApplicationContext());
        listener.onResult(new NXToyResult(NXToyErrorCode.USER_CANCEL.getCode(), localeManager.getString(R.string.npres_cancel), "", NXToyRequestTag.ShowAccountMenu.getValue()));
        dismiss();
    }

}
