/*
 * Fills the shared pending screen with the locked-state texts and reports a cancel as a
 * locked-state cancellation. setView first calls the base setView, which stores the view, and then
 * sets the title, the top description, the masked email and the resend line. A cancel builds a
 * result carrying the locked-cancelled code and the Locked status, passes it to the action
 * listener and then dismisses the view.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.pending;

import android.app.Activity;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordPendingContract;

public class NXPSecondPasswordLockPendingPresenter extends NXPSecondPasswordPendingPresenter {

    public NXPSecondPasswordLockPendingPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void setView(NXPSecondPasswordPendingContract.View view){
        // The base call must come first because it assigns pendingView, which every line below
        // dereferences.
        super.setView(view);

        pendingView.setTitle(localeManager.getString(R.string.npres_second_password_pending_view_title_text_locked));
        pendingView.setTopDescription(localeManager.getString(R.string.npres_second_password_pending_view_top_description_locked));
        // getEmailId never returns null, so the masking call receives at least an empty string.
        pendingView.setEmailId(NXStringUtil.getMaskedEmail(getEmailId()));

        String clickableText = localeManager.getString(R.string.npres_second_password_pending_view_resend_link_text);
        String validTimeText = localeManager.getString(R.string.npres_second_password_pending_view_email_valid_time_day_text);
        // The resend format string gets the day-based valid-time text as its only argument, so the
        // email's validity is always shown in days here.
        String resendDescription = String.format(localeManager.getString(R.string.npres_second_password_pending_view_resend_description), validTimeText);

        pendingView.setResendRegisteredEmailDescription(resendDescription, clickableText);
    }

    @Override
    public void onCancel() {
        // Both message fields carry the same localized cancel text.
        NXToySecondPasswordResult result = new NXToySecondPasswordResult(NXToyErrorCode.SECOND_PASSWORD_VERIFY_LOCKED_CANCELLED.getCode(),
                localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel),
                localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel));

        // Sets the status to Locked so the listener can tell which state was cancelled;
        // finishListener must already be set through setActionListener.
        result.result.authStatus = NXPSecondPasswordState.Locked.getValue();
        finishListener.onCancel(result);
        pendingView.onDismiss();
    }
}
