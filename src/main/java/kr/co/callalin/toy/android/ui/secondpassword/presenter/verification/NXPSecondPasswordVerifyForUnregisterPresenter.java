/*
 * Specialises the verify presenter for unregistering. setView fills the shared entry screen with
 * this flow's texts, onVerifySecondPassword chains two asynchronous secondPasswordManager calls,
 * verify then unregister, and onCancel reports a cancellation. Results go back as
 * NXToySecondPasswordResult objects whose authStatus records the state after the flow, while a
 * failure of either call goes to the inherited doProcessErrorResult.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.verification;

import android.app.Activity;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordVerifyContract;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Verification screen of the setup flow's "unregister": a right password unregisters the second
 * password and reports Unregistered; closing the screen keeps it Registered.
 */
public class NXPSecondPasswordVerifyForUnregisterPresenter
   extends NXPSecondPasswordVerifyPresenter {

    public NXPSecondPasswordVerifyForUnregisterPresenter(Activity activity) {
        super(activity);
        // Set after super(activity), so this is the value that setView later passes to
        // setDefaultDisplayUI.
        viewType = VIEW_TYPE_UNREGISTER;
    }

    @Override
    public void setView(NXPSecondPasswordVerifyContract.View view) {
        // The base setup runs first, and the lines after it then fill the screen with this flow's
        // title and button text.
        super.setView(view);
        verifyView.setDefaultDisplayUI(activity.getResources().getConfiguration().orientation, viewType);
        verifyView.setTitle(localeManager.getString(R.string.npres_second_password_verify_view_title_text));
        verifyView.setChangePasswordButtonText(localeManager.getString(R.string.npres_second_password_verify_view_change_password_button_text));
    }

    @Override
    public void onCancel() {
        // Both message arguments get the same localized cancel string, and the code is
        // SECOND_PASSWORD_VERIFY_CANCELLED.
        NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(NXToyErrorCode.SECOND_PASSWORD_VERIFY_CANCELLED.getCode(),
                localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel), localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel));
        secondPasswordResult.result.authStatus = NXPSecondPasswordState.Registered.getValue();

        // The listener is told before the keyboard is hidden and the view dismissed.
        finishListener.onCancel(secondPasswordResult);
        verifyView.hideSoftKeyboard();
        verifyView.onDismiss();
    }

    @Override
    public void onVerifySecondPassword(String inputPassword) {
        secondPasswordManager.verifySecondPassword(inputPassword, new NPListener() {
            @Override
            public void onResult(NXToyResult verifyResult) {
                // Any code other than SUCCESS stops here, so an unregister is only tried after a
                // successful verify.
                if (verifyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    doProcessErrorResult(verifyResult);
                    return;
                }
                // Nested inside the verify callback, so the two requests run one after the other
                // and never overlap.
                secondPasswordManager.unreigsterSecondPassword(new NPListener() {
                    @Override
                    public void onResult(NXToyResult unregisterResult) {
                        if (unregisterResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            // Success carries empty message strings, and setting authStatus to
                            // Unregistered tells the caller the new state.
                            NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
                            secondPasswordResult.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();
                            onSuccess(secondPasswordResult);
                        } else {
                            // A failed unregister goes to the same handler as a failed verify, so
                            // the two differ only in their error codes.
                            doProcessErrorResult(unregisterResult);
                        }
                    }
                });
            }
        });
    }
}
