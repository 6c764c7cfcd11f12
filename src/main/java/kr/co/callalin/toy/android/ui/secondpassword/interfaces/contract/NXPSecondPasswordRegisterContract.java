/*
 * Contract for a form used in more than one mode: the presenter adjusts the same view through its
 * setters, for example making the email read-only or hiding the terms block, rather than switching
 * to another layout. The view passes raw input up and shows back only texts and errors that the
 * presenter supplies.
 */
package kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract;

import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.presenter.NXPBasePresenter;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.view.NXPBaseView;

/**
 * The form that registers a second password or changes it.
 */
public interface NXPSecondPasswordRegisterContract {
    interface View extends NXPBaseView {
        void setPresenter(Presenter presenter);

        void setTitle(String title);

        void setConfirmButtonText(String buttonText);

        /**
         * The presenter, not the view, decides when the confirm button may be pressed.
         */
        void setConfirmButtonEnabled(boolean isEnabled);

        void setTermsAgreementStatus(boolean isAgree);

        void setEmailTextEditable(boolean isEditable);

        /**
         * Takes an int visibility rather than a boolean, so the caller picks the exact visibility
         * constant to apply.
         */
        void setTermsLayoutVisibility(int visibility);

        void setTermsTitle(String titleText);

        void setEmailId(String emailId);

        void setEmailInputEditTextHint(String hintText);

        void setPasswordInputEditTextHint(String hintText);

        void setConfirmPasswordInputEditTextHint(String hintText);

        /**
         * Error texts come from the presenter, so the view does no validation of its own.
         */
        void setEmailInvalidErrorMessage(String errorText);

        void setPasswordInvalidErrorMessage(String errorText);
    }

    interface Presenter extends NXPBasePresenter<View> {
        String getEmailId();

        /**
         * Returns the second password state the presenter was set up with, which lets the view ask
         * which mode it is showing.
         */
        NXPSecondPasswordState getStatus();

        void onSuccess(NXToyResult nxToyResult);

        void onFail(NXToyResult nxToyResult);

        void onCancel();

        void showTerms();

        void showMessageBox(String errorText, android.view.View.OnClickListener positiveClickListener, android.view.View.OnClickListener negativeClickListener);

        /**
         * Receives the raw field values; both password strings are passed, so checking that they
         * match is left to the presenter.
         */
        void onRegisterSecondPassword(String emailId, String password, String confirmPassword);
    }
}
