/*
 * Dialog fragment that hosts one second-password screen. The caller supplies a view and its
 * presenter through setters before showing it, and the dialog links them each time it resumes. The
 * theme and the numeric state code travel in the fragment arguments. The view and presenter are
 * held only in fields, so they are absent after the system recreates the fragment.
 */
package kr.co.callalin.toy.android.ui.secondpassword;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callalin.core.log.NXLog;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.presenter.NXPBasePresenter;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.view.NXPBaseView;

/**
 * 2차 비밀번호를 처리하기 위해서 제공되는 화면 구성을 위한 Dialog
 */
public class NXPSecondPasswordDialog extends NPDialogBase {
    public static final String TAG = "NXP2ndPasswordDialog";
    private static final String KEY_STATUS = "status";

    private NXPBaseView view;
    private NXPBasePresenter presenter;
    private NXPSecondPasswordState status;

    /**
     * 2차 비밀번호 인증을 위한 Dialog 생성
     */
    public static NXPSecondPasswordDialog newInstance(Activity activity, int status) {
        NXPSecondPasswordDialog dialog = new NXPSecondPasswordDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putInt(KEY_STATUS, status);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog == null) {
            NXLog.debug("Dialog is null");
            dismiss();
            dialog = null;
        } else {
            // Converts the stored code back to a state, falling back to code 0 when the argument
            // is missing.
            status = NXPSecondPasswordState.getStateByCode(getArguments().getInt(KEY_STATUS, 0));
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Restored after recreation without its view, the dialog has been dismissed and shows
        // nothing.
        return view == null ? null : view.getView();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (view == null) {
            return;
        }
        // The fragment is handed to the view before the presenter gets the view, so the presenter
        // always receives a view already attached to this dialog. This runs on every resume, not
        // only the first.
        view.setFragment(this);
        presenter.setView(view);
    }

    @Override
    public void onBackPressed() {
        // Back handling is left entirely to the current screen's view.
        view.onBackPressed();
    }

    public void setPresenter(NXPBasePresenter presenter) {
        this.presenter = presenter;
    }

    public void setView(NXPBaseView view) {
        this.view = view;
    }

    @Override
    public void showProgressDialog() {
        super.showProgressDialog();
    }

    @Override
    public void dismissProgressDialog() {
        super.dismissProgressDialog();
    }
}
