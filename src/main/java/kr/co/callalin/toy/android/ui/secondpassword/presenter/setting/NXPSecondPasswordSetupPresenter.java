/*
 * Drives a settings screen for an already registered second password, where the user can
 * unregister it, change it or cancel. setView fills the view's texts from the locale manager, and
 * each user choice becomes a result carrying an authStatus that goes to the action listener before
 * the view is dismissed. Cancel reports Registered and unregister reports Unregistered, both
 * without any manager call. Change asks the manager to reset the password and reports Reset only
 * after that call reports success. setView and setActionListener must both run before any
 * finishing callback, because those callbacks use both fields directly.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.setting;

import android.app.Activity;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.secondpassword.NXPSecondPasswordManager;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.NXPActionListener;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordSetupContract;
import kr.co.callalin.toy.listener.NPListener;

public class NXPSecondPasswordSetupPresenter
        implements NXPSecondPasswordSetupContract.Presenter {

    private NXToyLocaleManager localeManager;
    private Activity activity;
    private NXPSecondPasswordSetupContract.View setupView;
    private NXPSecondPasswordManager secondPasswordManager;
    private NXPActionListener finishListener;
    private NXPSecondPasswordState status;

    /**
     * The manager and locale singletons are fetched once here; the activity is kept only as the
     * context for building alert dialogs.
     */
    public NXPSecondPasswordSetupPresenter(Activity activity) {
        this.activity = activity;
        secondPasswordManager = NXPSecondPasswordManager.getInstance();
        localeManager = NXToyLocaleManager.getInstance();
        status = secondPasswordManager.getStatus();
    }

    @Override
    public void setView(NXPSecondPasswordSetupContract.View view) {
        setupView = view;
        // Registering this presenter on the view lets the view's button events reach it; the
        // localized texts are pushed only after that link exists.
        setupView.setPresenter(this);
        setupView.setTitle(localeManager.getString(R.string.npres_second_password_setup_view_title_text));
        setupView.setUnregisterDescription(localeManager.getString(R.string.npres_second_password_setup_view_unregister_description));
        setupView.setChangePasswordDescription(localeManager.getString(R.string.npres_second_password_setup_view_change_password_description));
        setupView.setUnregisterButtonText(localeManager.getString(R.string.npres_second_password_setup_view_unregister_button_text));
        setupView.setChangePasswordButtonText(localeManager.getString(R.string.npres_second_password_setup_view_change_password_button_text));
    }

    @Override
    public void setActionListener(NXPActionListener actionListener) {
        finishListener = actionListener;
    }

    @Override
    public void onCancel() {
        // Cancelling leaves the password in place, so the result carries the SUCCESS code with
        // empty texts and the Registered state rather than an error.
        NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
        secondPasswordResult.result.authStatus = NXPSecondPasswordState.Registered.getValue();

        // The listener is told first and the view is dismissed afterwards, so the listener sees
        // the result while the screen is still up.
        finishListener.onCancel(secondPasswordResult);

        setupView.onDismiss();
    }

    @Override
    public void onSuccess(NXToyResult nxToyResult) {
        finishListener.onSuccess(nxToyResult);
        setupView.onDismiss();
    }

    @Override
    public void onFail(NXToyResult nxToyResult) {
        finishListener.onFail(nxToyResult);

        setupView.onDismiss();
    }

    @Override
    public void showMessageBox(String errorText, View.OnClickListener positiveClickListener, View.OnClickListener negativeClickListener) {
        NXPAlertDialog.Builder alertDialog = new NXPAlertDialog.Builder(activity);
        alertDialog.setMessage(errorText)
                .setCancelable(false)
                .setPositiveButton(localeManager.getString(R.string.npres_second_password_dialog_positive_button_text), positiveClickListener);

        // A negative button is added only when a listener for it is given; with null the dialog
        // has the positive button alone, and since it cannot be cancelled the user must press a
        // button.
        if (negativeClickListener != null) {
            alertDialog.setNegativeButton(localeManager.getString(R.string.npres_second_password_dialog_negative_button_text), negativeClickListener);
        }

        alertDialog.create().show();
    }

    @Override
    public void onUnregisterSecondPassword() {
        // No manager call is made here; the method only reports Unregistered as a success and
        // dismisses the view through onSuccess.
        NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
        secondPasswordResult.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();
        onSuccess(secondPasswordResult);
    }

    @Override
    public void onChangeSecondPassword() {
        // The reset result arrives through the callback. Failure shows a message and leaves the
        // screen open, while success reports Reset and closes it through onSuccess.
        secondPasswordManager.resetSecondPassword(new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // Both listeners are null, so this is a one-button notice and the setup view
                    // stays open for another try.
                    showMessageBox(localeManager.getString(R.string.npres_second_password_verify_view_change_password_fail_message), null, null);
                } else {
                    NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
                    secondPasswordResult.result.authStatus = NXPSecondPasswordState.Reset.getValue();
                    onSuccess(secondPasswordResult);
                }
            }
        });
    }
}
