/*
 * Drives the register screen for creating a second password for the first time. The email stays
 * editable, the terms section is shown when the manager supplies a usable term, and both email and
 * password are sent to the manager. As in the change-password mode, setView and setActionListener
 * must run before user actions reach onCancel or onRegisterSecondPassword. Cancelling reports
 * Unregistered, while a successful registration reports Processing straight away, with no
 * acknowledgement box.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.register;

import android.app.Activity;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordRegisterContract;
import kr.co.callalin.toy.listener.NPListener;

public class NXPSecondPasswordGenerationPresenter extends NXPSecondPasswordRegisterPresenter {

    public NXPSecondPasswordGenerationPresenter(final Activity activity) {
        super(activity);
    }

    @Override
    public void setView(final NXPSecondPasswordRegisterContract.View view) {
        super.setView(view);

        registerView.setTitle(localeManager.getString(R.string.npres_second_password_register_view_title_text));
        final NXToyTerm terms = secondPasswordManager.getTerms();
        // A term counts only when it exists and has a positive termID. For example, termID 0 hides
        // the section and marks terms agreed, while termID 5 shows its title and leaves the
        // agreement status unset here.
        if(terms == null || terms.termID <= 0) {
            registerView.setTermsLayoutVisibility(View.GONE);
            registerView.setTermsAgreementStatus(true);
        } else {
            registerView.setTermsTitle(terms.title);
        }
    }

    @Override
    public void onCancel() {

        // Uses the register-cancelled code and authStatus Unregistered, matching a flow in which
        // no second password has been created yet.
        final NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(NXToyErrorCode.SECOND_PASSWORD_VERIFY_REGISTER_CANCELLLED.getCode(),
                                                                                             localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel),
                                                                                             localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel));
        secondPasswordResult.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();

        // The empty negative listener only makes a second button appear; choosing it keeps the
        // screen open.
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

    @Override
    public void onRegisterSecondPassword(final String emailId, final String password, final String confirmPassword) {

        // The email check runs first and short-circuits, so when both inputs are bad only the
        // email error is shown in this pass.
        if(isInvalidEmailId(emailId) || isInvalidPassword(password, confirmPassword))
        {
            return;
        }

        showConfirmMessage(emailId, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Runs only after the user confirms in the dialog built by showConfirmMessage, and
                // sends both email and password.
                secondPasswordManager.registerSecondPassword(emailId, password, new NPListener() {

                    @Override
                    public void onResult(final NXToyResult nxToyResult) {
                        // Same mapping as the change-password mode: the two field-level server
                        // errors go inline, other failures show errorText in a plain box, and only
                        // SUCCESS reports a result.
                        if (nxToyResult.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INVLIAD_EMAIL.getCode()) {
                            registerView.setEmailInvalidErrorMessage(localeManager.getString(R.string.npres_second_password_register_view_error_msg_email_invaild));
                        } else if (nxToyResult.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INVALID_PASSWORD.getCode()) {
                            registerView.setPasswordInvalidErrorMessage(localeManager.getString(R.string.npres_second_password_register_view_error_msg_password_invalid));
                        } else if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            showMessageBox(nxToyResult.errorText, null, null);
                        } else {
                            final NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
                            // Processing rather than Registered is reported, and onSuccess
                            // dismisses the view immediately.
                            secondPasswordResult.result.authStatus = NXPSecondPasswordState.Processing.getValue();
                            onSuccess(secondPasswordResult);
                        }
                    }
                });

            }
        });
    }


}
