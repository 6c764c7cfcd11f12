/*
 * Pairs a view that shows two choices, unregister and change, with a presenter that acts on them.
 * The view only receives texts for its title, descriptions and buttons, while every outcome goes
 * through the presenter's onSuccess, onFail or onCancel.
 */
package kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract;

import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.toy.android.ui.secondpassword.interfaces.presenter.NXPBasePresenter;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.view.NXPBaseView;

/**
 * The screen that offers to unregister or change a registered second password.
 */
public interface NXPSecondPasswordSetupContract {
    interface View extends NXPBaseView {
        void setPresenter(Presenter presenter);

        void setTitle(String titleText);

        void setUnregisterDescription(String unregisterDescription);

        void setChangePasswordDescription(String changePasswordDescription);

        void setUnregisterButtonText(String buttonText);

        void setChangePasswordButtonText(String buttonText);
    }

    interface Presenter extends NXPBasePresenter<View> {
        void onCancel();

        void onSuccess(NXToyResult nxToyResult);

        void onFail(NXToyResult nxToyResult);

        void showMessageBox(String errorText, android.view.View.OnClickListener positiveClickListener, android.view.View.OnClickListener negativeClickListener);

        /**
         * Each button of the view maps to one of these two calls, and what happens next is up to
         * the presenter.
         */
        void onUnregisterSecondPassword();

        void onChangeSecondPassword();
    }
}
