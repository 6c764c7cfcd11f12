/*
 * Pairs a passive View, which only receives strings to show, with a Presenter that owns every
 * action. The presenter gets the view through NXPBasePresenter.setView and the view gets the
 * presenter through setPresenter, so each can call the other.
 */
package kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract;

import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.toy.android.ui.secondpassword.interfaces.presenter.NXPBasePresenter;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.view.NXPBaseView;

/**
 * The screen shown while a registration, reset or lock waits for the user's email link.
 */
public interface NXPSecondPasswordPendingContract {
    interface View extends NXPBaseView {
        void setPresenter(Presenter presenter);

        void setTitle(String titleText);

        void setTopDescription(String description);

        void setEmailId(String emailId);

        /**
         * Takes the whole text along with the substring in it given as clickableString, so the
         * view can make that part tappable.
         */
        void setResendRegisteredEmailDescription(String description, String clickableString);

        void setCSButtonText(String buttonText);
    }

    interface Presenter extends NXPBasePresenter<View> {
        void onSuccess(NXToyResult result);

        void onFail(NXToyResult result);

        void onCancel();

        /**
         * Both button listeners are passed in by the caller, so the presenter chooses what each
         * button of the message box does.
         */
        void showMessageBox(String errorText, android.view.View.OnClickListener positiveListener, android.view.View.OnClickListener negativeListener);

        void showCS();

        void onResendEmail();

        String getEmailId();
    }
}
