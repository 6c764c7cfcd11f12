/*
 * Holds the state and behaviour shared by the pending screens of the second-password flow: the
 * activity, the manager and locale singletons, the view and the action listener. The expected call
 * order is construction, then setView, then setActionListener, because the finishing callbacks use
 * both pendingView and finishListener. onSuccess and onFail pass the result to the listener before
 * dismissing the view, and subclasses supply onCancel and the screen texts. Resending the email
 * calls the manager and then shows a one-button dialog with either the success or the failure
 * text.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.pending;

import android.app.Activity;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.Map;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.secondpassword.NXPSecondPasswordManager;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.NXPActionListener;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordPendingContract;
import kr.co.callalin.toy.listener.NPListener;

abstract class NXPSecondPasswordPendingPresenter implements NXPSecondPasswordPendingContract.Presenter {

    public Activity activity;
    public NXPSecondPasswordManager secondPasswordManager;
    public NXPSecondPasswordPendingContract.View pendingView;
    public NXToyLocaleManager localeManager;
    public NXPActionListener finishListener;
    /**
     * A snapshot of the manager's status taken at construction time, so later changes in the
     * manager are not reflected here.
     */
    public NXPSecondPasswordState status;

    public NXPSecondPasswordPendingPresenter (Activity activity) {

        this.activity = activity;
        this.secondPasswordManager = NXPSecondPasswordManager.getInstance();
        this.status = secondPasswordManager.getStatus();
        this.localeManager = NXToyLocaleManager.getInstance();
    }

    @Override
    public void setView(NXPSecondPasswordPendingContract.View view) {

        this.pendingView = view;
        // Registers this presenter on the view so that the view's events come back to this
        // instance.
        this.pendingView.setPresenter(this);
        this.pendingView.setCSButtonText(localeManager.getString(R.string.npres_second_password_pending_view_cs_button_text));
    }

    @Override
    public void setActionListener(NXPActionListener listener){
        finishListener = listener;
    }

    @Override
    public void onSuccess(NXToyResult result) {

        // The cast assumes the caller passes a second-password result; any other NXToyResult
        // subtype throws ClassCastException.
        NXToySecondPasswordResult passwordResult = ((NXToySecondPasswordResult)result);

        finishListener.onSuccess(passwordResult);
        pendingView.onDismiss();
    }

    @Override
    public void onFail(NXToyResult result) {

        NXToySecondPasswordResult passwordResult = ((NXToySecondPasswordResult)result);

        finishListener.onFail(passwordResult);
        pendingView.onDismiss();
    }

    @Override
    public void showMessageBox(String errorText, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);

        // The dialog is marked non-cancelable, and the positive button is always added.
        builder.setMessage(errorText)
                .setCancelable(false)
                .setPositiveButton(localeManager.getString(R.string.npres_second_password_dialog_positive_button_text)
                        , positiveListener);

        // The negative button is added only when a listener is given; both resend paths pass null,
        // so they show only the positive button.
        if(negativeListener != null){
            builder.setNegativeButton(localeManager.getString(R.string.npres_second_password_dialog_negative_button_text)
                    , negativeListener);
        }

        builder.create().show();
    }

    @Override
    public void showCS() {
        // The help center is opened with a null metadata map.
        Map<String, Object> meta = null;
        NXBoardManager.getInstance(activity).showHelpCenter(activity, meta);
    }

    @Override
    public void onResendEmail() {

        // In the base class, resending the email goes through resetSecondPassword; the register
        // presenter overrides this with sendSecondPasswordRegisteredEmail.
        secondPasswordManager.resetSecondPassword(new NPListener() {
            @Override
            public void onResult(NXToyResult nxToyResult) {
                String alertMessage = localeManager.getString(R.string.npres_second_password_pending_view_resend_success_text);
                // Any code other than SUCCESS, whatever the failure, switches the message to the
                // generic resend-failed text.
                if(nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()){
                    alertMessage = localeManager.getString(R.string.npres_second_password_error_message_register_resend_mail_fail);
                }
                showMessageBox(alertMessage, null, null);
            }
        });
    }

    @Override
    public String getEmailId(){
        // Lookup order is the manager's email, then the session's email, then the empty string.
        // For example, if the manager has none and the session has one, the session's address is
        // returned.
        String emailId = secondPasswordManager.getEmailId();
        if(NXStringUtil.isNull(emailId)){
            emailId = NXToySessionManager.getInstance().getSession().getEmailId();
        }
        if(NXStringUtil.isNull(emailId)) emailId = "";

        return emailId;
    }
}
