/*
 * Contract between the six-digit entry view and its presenter. The presenter lays the view out for
 * an orientation and view type, sets its texts, and drives the keyboard and the input reset, while
 * the view hands the typed digits back through onVerifySecondPassword.
 */
package kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract;

import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.presenter.NXPBasePresenter;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.view.NXPBaseView;

/**
 * The six-digit entry screen that checks the second password.
 */
public interface NXPSecondPasswordVerifyContract {
    interface View extends NXPBaseView {
        void setPresenter(Presenter presenter);

        /**
         * NXPSecondPasswordVerifyForUnregisterPresenter passes the current Configuration
         * orientation and its viewType, VIEW_TYPE_UNREGISTER, here.
         */
        void setDefaultDisplayUI(int orientation, int viewType);

        void setTitle(String title);

        void setErrorText(String errorText);

        void setSubDescriptionText(String description);

        void setChangePasswordButtonText(String text);

        void showSoftKeyboard();

        void hideSoftKeyboard();

        /**
         * Clears the digits already typed, so the user can try again after an error.
         */
        void resetInputPassword();
    }

    interface Presenter extends NXPBasePresenter<View> {
        void onSuccess(NXToyResult nxToyResult);

        void onFail(NXToyResult nxToyResult);

        void onCancel();

        void showMessageBox(String errorText, android.view.View.OnClickListener positiveClickListener, android.view.View.OnClickListener negativeClickListener);

        void showChangePasswordView();

        String getEmailId();

        NXPSecondPasswordState getStatus();

        /**
         * In NXPSecondPasswordVerifyForUnregisterPresenter this starts an asynchronous server
         * check, and its outcome later reaches onSuccess or the error handling.
         */
        void onVerifySecondPassword(String inputPassword);
    }
}
