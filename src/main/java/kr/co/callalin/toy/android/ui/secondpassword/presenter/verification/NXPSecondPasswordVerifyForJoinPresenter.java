/*
 * Verification presenter for the join flow, built on the shared base class. The constructor marks
 * the view type as join, and setView adds the join layout for the current screen orientation and
 * the join texts on top of the base wiring. Cancelling asks for confirmation first and reports a
 * cancelled result only when the user confirms. A verify request goes to the manager; success
 * reports the status captured when the presenter was built, and every other code goes to the base
 * class's error handling.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.verification;

import android.app.Activity;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordVerifyContract;
import kr.co.callalin.toy.listener.NPListener;

public class NXPSecondPasswordVerifyForJoinPresenter
   extends NXPSecondPasswordVerifyPresenter {

    public NXPSecondPasswordVerifyForJoinPresenter(Activity activity) {
        super(activity);
        // The view type is set after the base constructor runs and before setView, which reads it
        // when choosing the default display.
        viewType = VIEW_TYPE_JOIN;
    }

    @Override
    public void setView(NXPSecondPasswordVerifyContract.View view) {
        // The base setView assigns verifyView, so it has to run before the lines below that use
        // that field.
        super.setView(view);
        verifyView.setDefaultDisplayUI(activity.getResources().getConfiguration().orientation, viewType);
        verifyView.setTitle(localeManager.getString(R.string.npres_second_password_verify_view_title_text));
        verifyView.setChangePasswordButtonText(localeManager.getString(R.string.npres_second_password_verify_view_change_password_button_text));
    }

    @Override
    public void onCancel() {
        // The result is built before the dialog and is final so the click handler can capture it;
        // it carries the cancel code, the same localized text as both text and detail, and the
        // Registered state.
        final NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(NXToyErrorCode.SECOND_PASSWORD_VERIFY_CANCELLED.getCode(),
                localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel), localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel));
        secondPasswordResult.result.authStatus = NXPSecondPasswordState.Registered.getValue();

        // With no negative listener the dialog offers only its positive button, and pressing it
        // reports the cancel, hides the keyboard and dismisses the view.
        showMessageBox(localeManager.getString(R.string.npres_second_password_verify_view_close_message),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishListener.onCancel(secondPasswordResult);
                        verifyView.hideSoftKeyboard();
                        verifyView.onDismiss();
                    }
                }, null);
    }

    @Override
    public void onVerifySecondPassword(String inputPassword) {
        secondPasswordManager.verifySecondPassword(inputPassword, new NPListener() {
            @Override
            public void onResult(NXToyResult nxToyResult) {
                if (nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
                    // getStatus returns the state read from the manager at construction, not a
                    // fresh read taken after this verification.
                    secondPasswordResult.result.authStatus = getStatus().getValue();
                    onSuccess(secondPasswordResult);
                } else {
                    // The base class either ends the flow as Locked or keeps the view open with an
                    // error text and a cleared input.
                    doProcessErrorResult(nxToyResult);
                }
            }
        });
    }
}
