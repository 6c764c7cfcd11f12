/*
 * Drives the register screen in a mode for changing an existing second password. It relabels the
 * shared view, locks the email field and hides the terms section, then sends only the new password
 * to the second-password manager. The inherited setView must run before onCancel or
 * onRegisterSecondPassword, because both use registerView. setActionListener must have supplied
 * finishListener before any cancel or success path finishes. A successful change is reported only
 * after the user acknowledges a confirmation box, with authStatus set to Registered.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.register;

import android.app.Activity;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordRegisterContract;
import kr.co.callalin.toy.listener.NPListener;

public class NXPSecondPasswordChangePasswordPresenter extends NXPSecondPasswordRegisterPresenter {

    public NXPSecondPasswordChangePasswordPresenter(final Activity activity) {
        super(activity);
    }

    @Override
    public void setView(final NXPSecondPasswordRegisterContract.View view) {
        super.setView(view);

        registerView.setTitle(localeManager.getString(R.string.npres_second_password_register_view_change_password_title_text));
        registerView.setEmailTextEditable(false);
        // Terms are hidden and set as agreed together, since this mode shows no terms for the user
        // to accept.
        registerView.setTermsLayoutVisibility(View.GONE);
        registerView.setTermsAgreementStatus(true);

    }

    @Override
    public void onCancel() {

        // The cancel result is built before the dialog so the positive click can hand it over
        // unchanged. It carries the set-cancelled code, the same localized cancel text in both
        // message arguments, and authStatus Reset.
        final NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(NXToyErrorCode.SECOND_PASSWORD_VERIFY_SET_CANCELLED.getCode(),
                                                                                             localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel),
                                                                                             localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel));
        secondPasswordResult.result.authStatus = NXPSecondPasswordState.Reset.getValue();

        // The no-op negative listener is what makes showMessageBox add a second button; choosing
        // that button only closes the box and leaves the screen open.
        showMessageBox(localeManager.getString(R.string.npres_second_password_register_cancel_msg), new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                finishListener.onCancel(secondPasswordResult);
                registerView.onDismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(final View view) { }
        });
    }

    /**
     * The email is not checked here. In this mode the field is read-only, and emailId only appears
     * in the confirmation dialog.
     */
    @Override
    public void onRegisterSecondPassword(final String emailId, final String password, final String confirmPassword) {

        // A mismatch has already put the password error on the view, so returning is all that is
        // left.
        if(isInvalidPassword(password, confirmPassword))
        {
            return;
        }

        showConfirmMessage(emailId, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                   // Runs only after the user presses confirm in the dialog; setSecondPassword
                   // receives the password alone, not the email.
                   secondPasswordManager.setSecondPassword(password,new NPListener(){
                       @Override
                       public void onResult(final NXToyResult nxToyResult) {
                           // Server codes are mapped in order. Invalid email and invalid password
                           // become inline field errors, and any other non-success code shows the
                           // server's errorText in a one-button box with no action. Only SUCCESS
                           // reaches the last branch.
                           if (nxToyResult.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INVLIAD_EMAIL.getCode()) {
                               registerView.setEmailInvalidErrorMessage(localeManager.getString(R.string.npres_second_password_register_view_error_msg_email_invaild));
                           } else if (nxToyResult.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INVALID_PASSWORD.getCode()) {
                               registerView.setPasswordInvalidErrorMessage(localeManager.getString(R.string.npres_second_password_register_view_error_msg_password_invalid));
                           } else if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                               showMessageBox(nxToyResult.errorText, null, null);
                           } else {
                               // On success the user must press the positive button before
                               // onSuccess reports Registered and dismisses the view; no negative
                               // button is added because its listener is null.
                               showMessageBox(localeManager.getString(R.string.npres_second_password_register_successed_change_password_confirm_message), new View.OnClickListener() {
                                   @Override
                                   public void onClick(final View v) {
                                       NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
                                       secondPasswordResult.result.authStatus = NXPSecondPasswordState.Registered.getValue();
                                       onSuccess(secondPasswordResult);
                                   }
                               }, null);
                           }
                       }
                   });
            }

        });
    }

}
