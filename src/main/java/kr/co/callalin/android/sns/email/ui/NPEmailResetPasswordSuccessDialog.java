/*
 * Shows the confirmation after a password-reset request succeeded, with a sub message that
 * contains the email address. It keeps the email id and session exactly as the strings received in
 * its arguments and never parses the session. This lets back rebuild NPEmailResetPasswordDialog
 * with the same inputs and listener. Go back reports code 90204 and closes, close reports the
 * 90201 user-cancel result, and back (button or system) swaps this dialog for a new reset dialog.
 */
package kr.co.callalin.android.sns.email.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.email.NPEmailListener;
import kr.co.callalin.android.sns.email.ui.view.NXPEmailLoginResetPasswordSuccessView;
import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NPEmailResetPasswordSuccessDialog extends NPDialogBase {

    public static final String TAG = "NPEmailResetPasswordSuccessDialog";
    public static final String KEY_SESSION = "session";
    public static final String KEY_EMAIL_ID = "emailId";
    private String emailId;
    private NPEmailListener resultListener;
    private String session;

    /**
     * Uses the same argument keys and layout as the reset dialog, so both dialogs can pass the
     * email id and session string back and forth.
     */
    public static NPEmailResetPasswordSuccessDialog newInstance(Activity activity, String emailId, String session) {
        NPEmailResetPasswordSuccessDialog dialog = new NPEmailResetPasswordSuccessDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_EMAIL_ID, emailId);
        args.putString(KEY_SESSION, session);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // With no base dialog, the fragment dismisses itself and leaves emailId and session unset.
        if (dialog == null) {
            dismiss();
            dialog = null;
        } else {
            emailId = getArguments().getString(KEY_EMAIL_ID);
            // Stored as raw JSON text; onBackPressed hands it unchanged to the next reset dialog.
            session = getArguments().getString(KEY_SESSION);
        }

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView();
    }

    private NXPEmailLoginResetPasswordSuccessView createView() {
        final NXPEmailLoginResetPasswordSuccessView view = (NXPEmailLoginResetPasswordSuccessView) View.inflate(getActivity(), R.layout.nxp_email_login_reset_passwd_success_view, null);

        NPLocalizedStringWrapper stringWrapper = new NPLocalizedStringWrapper(getActivity());
        view.setTitle(stringWrapper.getString(R.string.np_email_reset_password_title));
        view.setMainMessage(stringWrapper.getString(R.string.np_email_reset_success_msg));
        // emailId is substituted into the localized format string, so the address the reset was
        // sent to appears inside the sub message.
        String subMessage = String.format(stringWrapper.getString(R.string.np_email_reset_success_sub_msg), emailId);
        view.setSubMessage(subMessage);

        String goBack = stringWrapper.getString(R.string.np_btn_go_back);
        view.setGoBackButton(goBack, new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                // Go back ends the flow with code 90204, empty text and no bundle. Unlike
                // onBackPressed, it does not reopen the reset dialog.
                if (resultListener != null) {
                    resultListener.onComplete(90204, "", null);
                }
                NPEmailResetPasswordSuccessDialog.this.dismiss();
            }
        });

        view.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onCloseBtnClick(v);
            }
        });
        view.setOnBackButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackBtnClick(v);
            }
        });

        return view;
    }

    /**
     * 뒤로 가기 버튼 클릭 처리하기
     *
     * @param v 뒤로 가기 버튼
     */
    public void onBackBtnClick(View v) {
        onBackPressed();
    }

    /**
     * 사용자 취소 결과를 전달하고 닫기하기
     *
     * @param v 닫기 버튼
     */
    public void onCloseBtnClick(View v) {
        // Same cancel result as the reset dialog: code 90201, text user cancel, email login type,
        // and JSON under toyresult. It is sent only if a listener exists, and the dialog is
        // dismissed regardless.
        if (null != resultListener) {
            Bundle bundle = new Bundle();

            NXToyResult toyResult = new NXToyResult(90201, "user cancel", "user cancel");
            toyResult.requestTag = NXToyLoginType.LoginTypeEmail.getValue();
            bundle.putString("toyresult", NXJsonUtil.toJsonString(toyResult));

            resultListener.onComplete(toyResult.errorCode, toyResult.errorText, bundle);
        }

        dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back returns to the reset screen. It creates a new reset dialog from the stored email
        // and session strings with the same listener, shows it under this class's TAG, and then
        // dismisses this one. No result code is reported on this path.
        NPEmailResetPasswordDialog dialog = NPEmailResetPasswordDialog.newInstance(getActivity(), emailId, session);
        dialog.setResultListener(resultListener);
        dialog.showDialog(getActivity(), TAG);
        dismiss();
    }

    /**
     * 결과를 전달받을 Listener 설정하기
     *
     * @param listener 결과를 전달받을 Listener
     */
    public void setResultListener(NPEmailListener listener) {
        this.resultListener = listener;
    }
}
