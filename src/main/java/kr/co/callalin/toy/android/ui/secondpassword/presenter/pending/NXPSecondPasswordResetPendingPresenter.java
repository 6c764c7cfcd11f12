/*
 * Fills the pending screen for a second-password reset and reports a cancel as a reset
 * cancellation. setView relies on the base setView to store the view, and then shows the reset
 * title and description, the masked email and the day-based resend line. A cancel returns the
 * reset-cancelled code and the manager's current status to the action listener, then dismisses the
 * view.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.pending;

import android.app.Activity;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordPendingContract;

public class NXPSecondPasswordResetPendingPresenter extends NXPSecondPasswordPendingPresenter {

    public NXPSecondPasswordResetPendingPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void setView(NXPSecondPasswordPendingContract.View view){
        super.setView(view);

        pendingView.setTitle(localeManager.getString(R.string.npres_second_password_pending_view_title_text_reset));
        pendingView.setTopDescription(localeManager.getString(R.string.npres_second_password_pending_view_top_description_reset));
        // Masked like the locked screen, and the input is never null because getEmailId falls back
        // to an empty string.
        pendingView.setEmailId(NXStringUtil.getMaskedEmail(getEmailId()));

        String clickableText = localeManager.getString(R.string.npres_second_password_pending_view_resend_link_text);
        String validTimeText = localeManager.getString(R.string.npres_second_password_pending_view_email_valid_time_day_text);
        String resendDescription = String.format(localeManager.getString(R.string.npres_second_password_pending_view_resend_description), validTimeText);

        pendingView.setResendRegisteredEmailDescription(resendDescription, clickableText);
    }

    @Override
    public void onCancel() {

        NXToySecondPasswordResult result = new NXToySecondPasswordResult(NXToyErrorCode.SECOND_PASSWORD_VERIFY_RESET_CANCELLED.getCode(),
                localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel),
                localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel));

        // The status is read from the manager at cancel time instead of the status field captured
        // at construction, so any change in between is reported.
        result.result.authStatus = secondPasswordManager.getStatus().getValue();
        finishListener.onCancel(result);
        // The view is dismissed only after the listener has received the result.
        pendingView.onDismiss();
    }
}
