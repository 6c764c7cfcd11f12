/*
 * Fills the pending screen for a registration that is waiting on email confirmation, and its
 * outcomes depend on the manager's isRequired flag. When the flag is set, the email's validity is
 * shown in days and a cancel is reported through onCancel with the processing-cancelled code. When
 * it is not set, the validity is shown in hours and a cancel is reported as a success with empty
 * messages. In both cases the status is set to Processing and the view is dismissed after the
 * listener is notified. Unlike the locked and reset screens, this one shows the email unmasked and
 * resends through sendSecondPasswordRegisteredEmail.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.pending;

import android.app.Activity;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordPendingContract;
import kr.co.callalin.toy.listener.NPListener;

public class NXPSecondPasswordRegisterPendingPresenter extends NXPSecondPasswordPendingPresenter {

    public NXPSecondPasswordRegisterPendingPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void setView(NXPSecondPasswordPendingContract.View view){

        super.setView(view);

        pendingView.setTitle(localeManager.getString(R.string.npres_second_password_pending_view_title_text_register));
        pendingView.setTopDescription(localeManager.getString(R.string.npres_second_password_pending_view_top_description_register));
        // The address is passed unmasked, unlike the locked and reset screens.
        pendingView.setEmailId(getEmailId());

        String clickableText = localeManager.getString(R.string.npres_second_password_pending_view_resend_link_text);
        String validTimeText;

        // When a second password is required, the validity text is in days; otherwise the
        // hour-based text is used.
        if(secondPasswordManager.isRequired()) {
            validTimeText = localeManager.getString(R.string.npres_second_password_pending_view_email_valid_time_day_text);
        }else{
            validTimeText = localeManager.getString(R.string.npres_second_password_pending_view_email_valid_time_hour_text);
        }
        String resendDescription = String.format(localeManager.getString(R.string.npres_second_password_pending_view_resend_description), validTimeText);

        pendingView.setResendRegisteredEmailDescription(resendDescription, clickableText);
    }

    @Override
    public void onCancel() {

        // A required registration counts a cancel as a real cancellation. An optional one treats
        // leaving the screen as acceptable and reports it as a success.
        if(secondPasswordManager.isRequired()) {
            NXToySecondPasswordResult result = new NXToySecondPasswordResult(NXToyErrorCode.SECOND_PASSWORD_VERIFY_PROCESSING_CANCELLED.getCode(),
                    localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel),
                    localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel));

            result.result.authStatus = NXPSecondPasswordState.Processing.getValue();
            finishListener.onCancel(result);
            pendingView.onDismiss();

        } else {

            // The success result has empty message strings and only carries the Processing status
            // for the listener.
            NXToySecondPasswordResult result = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
            result.result.authStatus = NXPSecondPasswordState.Processing.getValue();

            finishListener.onSuccess(result);
            pendingView.onDismiss();
        }
    }

    @Override
    public void onResendEmail() {

        // The registration flow resends the registration email instead of calling the base class's
        // reset request, and the result handling is otherwise the same.
        secondPasswordManager.sendSecondPasswordRegisteredEmail(new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                String alertMessage = localeManager.getString(R.string.npres_second_password_pending_view_resend_success_text);
                if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()){
                    alertMessage = localeManager.getString(R.string.npres_second_password_error_message_register_resend_mail_fail);
                }
                showMessageBox(alertMessage, null, null);
            }
        });
    }
}
