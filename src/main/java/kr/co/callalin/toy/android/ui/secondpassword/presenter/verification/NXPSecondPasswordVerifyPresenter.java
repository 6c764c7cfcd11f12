/*
 * Abstract base for second-password verification presenters, holding the state its subclasses use
 * directly as public fields: activity, view, managers, finish listener, view type and a status
 * snapshot. onSuccess and onFail are the finishing paths; each notifies the listener, then clears
 * the input, hides the keyboard and dismisses the view. Subclasses call super.setView and add
 * their own texts, then issue the verify request and pass failures to doProcessErrorResult. That
 * method either ends the flow as Locked or leaves the view open with an error message. setView and
 * setActionListener must run before any finishing call.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.verification;

import android.app.Activity;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.secondpassword.NXPSecondPasswordManager;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.NXPActionListener;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordVerifyContract;
import kr.co.callalin.toy.listener.NPListener;

public abstract class NXPSecondPasswordVerifyPresenter implements NXPSecondPasswordVerifyContract.Presenter {

    /**
     * View type codes given to the view's default display setup; a subclass assigns one of them to
     * viewType in its constructor.
     */
    protected static final int VIEW_TYPE_JOIN = 0;
    protected static final int VIEW_TYPE_UNREGISTER = 1;

    public int viewType;
    public Activity activity;

    public NXToyLocaleManager localeManager;
    public NXPSecondPasswordVerifyContract.View verifyView;
    public NXPSecondPasswordManager secondPasswordManager;
    public NXPActionListener finishListener;
    /**
     * Snapshot taken at construction and returned by getStatus; doProcessErrorResult instead asks
     * the manager for its current state.
     */
    public NXPSecondPasswordState status;

    public NXPSecondPasswordVerifyPresenter(Activity activity) {
        this.activity = activity;
        secondPasswordManager = NXPSecondPasswordManager.getInstance();
        localeManager = NXToyLocaleManager.getInstance();
        status = secondPasswordManager.getStatus();
    }

    @Override
    public void setView(NXPSecondPasswordVerifyContract.View view) {
        // The base class only links view and presenter in both directions; titles and button texts
        // are left to subclasses.
        verifyView = view;
        verifyView.setPresenter(this);
    }

    @Override
    public void onSuccess(NXToyResult nxToyResult) {
        // The listener is notified before the view is touched; the typed password is cleared and
        // the keyboard hidden before the view is dismissed.
        finishListener.onSuccess(nxToyResult);
        verifyView.resetInputPassword();
        verifyView.hideSoftKeyboard();
        verifyView.onDismiss();
    }

    @Override
    public void onFail(NXToyResult nxToyResult) {
        finishListener.onFail(nxToyResult);

        verifyView.resetInputPassword();
        verifyView.hideSoftKeyboard();
        verifyView.onDismiss();
    }

    @Override
    public void showMessageBox(String errorText, View.OnClickListener positiveClickListener, View.OnClickListener negativeClickListener) {
        // Same dialog rules as elsewhere: it cannot be cancelled, and a negative button appears
        // only when its listener is non-null.
        NXPAlertDialog.Builder alertDialog = new NXPAlertDialog.Builder(activity);
        alertDialog.setMessage(errorText)
                .setCancelable(false)
                .setPositiveButton(localeManager.getString(R.string.npres_second_password_dialog_positive_button_text), positiveClickListener);

        if (negativeClickListener != null) {
            alertDialog.setNegativeButton(localeManager.getString(R.string.npres_second_password_dialog_negative_button_text), negativeClickListener);
        }

        alertDialog.create().show();
    }

    @Override
    public void showChangePasswordView() {
        // A failed reset shows a message whose confirm button brings the keyboard back so the user
        // can keep typing in the still-open view; a successful reset reports Reset and finishes
        // through onSuccess.
        secondPasswordManager.resetSecondPassword(new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    showMessageBox(localeManager.getString(R.string.npres_second_password_verify_view_change_password_fail_message),
                            new NXClickListener() {
                                @Override
                                protected void onSwallowClick(View v) {
                                    verifyView.showSoftKeyboard();
                                }
                            }, null);
                } else {
                    NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
                    secondPasswordResult.result.authStatus = NXPSecondPasswordState.Reset.getValue();
                    onSuccess(secondPasswordResult);
                }
            }
        });
    }

    @Override
    public void setActionListener(NXPActionListener actionListener) {
        finishListener = actionListener;
    }

    @Override
    public String getEmailId() {
        // Email lookup order is the manager's value, then the current session's email, then an
        // empty string. For example, with nothing in the manager but an email in the session, the
        // session value is returned.
        String emailId = secondPasswordManager.getEmailId();
        if (NXStringUtil.isNull(emailId)) {
            emailId = NXToySessionManager.getInstance().getSession().getEmailId();
        }

        if (NXStringUtil.isNull(emailId)) {
            emailId = "";
        }

        return emailId;
    }

    @Override
    public NXPSecondPasswordState getStatus() {
        return status;
    }

    /**
     * The Locked branch wins when the manager's current state is Locked or the server returns the
     * locked code; it copies the error code, text and detail, marks the result Locked and ends the
     * flow through onFail.
     */
    protected void doProcessErrorResult(NXToyResult nxToyResult) {

        if (secondPasswordManager.getStatus() == NXPSecondPasswordState.Locked || nxToyResult.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_LOCKED.getCode()) {
            final NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(nxToyResult.errorCode, nxToyResult.errorText, nxToyResult.errorDetail);
            secondPasswordResult.result.authStatus = NXPSecondPasswordState.Locked.getValue();
            onFail(secondPasswordResult);
        } else {
            // Both not-found codes share one message, and the input is cleared while the view
            // stays open.
            if (nxToyResult.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_PASSWORD_NOT_FOUDN.getCode() ||
                    nxToyResult.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_EMAIL_NOT_FOUDN.getCode()) {
                verifyView.setErrorText(localeManager.getString(R.string.npres_second_password_error_message_password_not_found));
                verifyView.resetInputPassword();
            } else if (nxToyResult.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INVALID_PASSWORD.getCode()) {
                // Show the remaining attempts and clear the input.
                String errorString = String.format(localeManager.getString(R.string.npres_second_password_verify_view_error_msg_verfiy_fail), secondPasswordManager.getRemainedCount());
                // The remaining count comes from the manager when this error is handled, not from
                // the result itself.
                verifyView.setErrorText(errorString);
                verifyView.resetInputPassword();
            } else if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                verifyView.setErrorText(localeManager.getString(R.string.npres_second_password_error_message_verify_fail_etc));
                verifyView.resetInputPassword();
            }
        }
    }
}
