/*
 * Shows a dialog where the user requests a password reset for an email account, and on success
 * replaces it with NPEmailResetPasswordSuccessDialog. newInstance puts the email id and a JSON
 * session string into the fragment arguments. onCreateDialog reads them back before onCreateView
 * builds the view, so stringWrapper, session and emailId are set only when the base class produced
 * a dialog. The reset button posts an NXToyRequestResetPasswordNPAARequest while progressDialog is
 * shown. Success passes the same resultListener and the re-serialized session to the success
 * dialog; failure shows the server error text as a toast.
 */
package kr.co.callalin.android.sns.email.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.email.NPEmailListener;
import kr.co.callalin.android.sns.email.ui.view.NXPEmailLoginResetPasswordView;
import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.request.NXToyRequestResetPasswordNPAARequest;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NPEmailResetPasswordDialog extends NPDialogBase {
    public static final String TAG = "NPEmailResetPasswordDialog";
    public static final String KEY_SESSION = "session";
    public static final String KEY_EMAIL_ID = "emailId";

    private String emailId;
    private NXToySession session;
    private NXPEmailLoginResetPasswordView emailLoginResetPasswordView;
    private NPLocalizedStringWrapper stringWrapper;
    private NPEmailListener resultListener;

    /**
     * The email id and session travel as fragment arguments rather than constructor fields. The
     * session is expected to be JSON that setSession can parse, or empty for a fresh session.
     */
    public static NPEmailResetPasswordDialog newInstance(Activity activity, String emailId, String session) {
        NPEmailResetPasswordDialog dialog = new NPEmailResetPasswordDialog();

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
        // When the base class yields no dialog, the fragment dismisses itself and returns null
        // without reading its arguments. stringWrapper, session and emailId then stay null.
        if (dialog == null) {
            dismiss();
            dialog = null;
        } else {
            stringWrapper = new NPLocalizedStringWrapper(getActivity());
            // The session must be parsed here, before createView and before any reset request,
            // because moveToSuccessPage serializes it later.
            setSession(getArguments().getString(KEY_SESSION));
            emailId = getArguments().getString(KEY_EMAIL_ID);
        }

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because onResetPassword reads the typed email from this view when the
        // button is pressed.
        emailLoginResetPasswordView = createView();
        return emailLoginResetPasswordView;
    }

    private NXPEmailLoginResetPasswordView createView() {
        NXPEmailLoginResetPasswordView view = (NXPEmailLoginResetPasswordView) View.inflate(getActivity(), R.layout.nxp_email_login_reset_passwd_view, null);
        view.setTitle(stringWrapper.getString(R.string.np_email_reset_password_title));

        // The button starts disabled and is enabled only when the arguments carried an email id
        // that NXStringUtil.isNotNull accepts. Nothing else in this class changes that state
        // afterwards.
        view.setResetPasswordButtonEnabled(false);
        if (NXStringUtil.isNotNull(emailId)) {
            view.setEmail(emailId);
            view.setResetPasswordButtonEnabled(true);
        }

        // A reset click goes to onResetPassword, which submits whatever email the view holds at
        // that moment.
        view.setResetPasswordButton(stringWrapper.getString(R.string.np_btn_reset_password), new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                NPEmailResetPasswordDialog.this.onResetPassword();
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
        // The cancel result is built and sent only when a listener has been set. The dialog is
        // dismissed either way.
        if (null != resultListener) {
            Bundle bundle = new Bundle();

            // The cancel result has code 90201 and text user cancel, tagged with the email login
            // type. It is also serialized as JSON under toyresult, so the listener gets both the
            // raw fields and the full object.
            NXToyResult toyResult = new NXToyResult(90201, "user cancel", "user cancel");
            toyResult.requestTag = NXToyLoginType.LoginTypeEmail.getValue();
            bundle.putString("toyresult", NXJsonUtil.toJsonString(toyResult));

            resultListener.onComplete(toyResult.errorCode, toyResult.errorText, bundle);
        }

        dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a reset request is running, that is, while progressDialog is
        // showing. Otherwise code 90204 is reported with no bundle before the base back handling
        // runs.
        if (!progressDialog.isShowing()) {
            resultListener.onComplete(90204, "user cancel(onClickBackButton)", null);
            super.onBackPressed();
        }
    }

    /**
     * 결과를 전달받을 Listener 설정하기
     *
     * @param listener 결과를 전달받을 Listener
     */
    public void setResultListener(NPEmailListener listener) {
        this.resultListener = listener;
    }

    /**
     * Reset Password
     */
    private void onResetPassword() {
        // Final so the asynchronous callback passes the exact address that was submitted to the
        // success page.
        final String email = emailLoginResetPasswordView.getEmail().toString();
        // Shown before posting, so onBackPressed ignores back until the callback dismisses the
        // progress.
        progressDialog.show();

        NXToyRequestResetPasswordNPAARequest request = new NXToyRequestResetPasswordNPAARequest(email);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                progressDialog.dismiss();
                // Any code other than SUCCESS shows the server errorText as a toast and leaves
                // this dialog open for another attempt.
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    moveToSuccessPage(email);
                } else {
                    showToastMessage(result.errorText);
                }
            }
        });
    }

    private void moveToSuccessPage(String emailId) {
        // The session parsed in setSession is turned back into JSON here. The success dialog, and
        // any reset dialog it reopens, therefore carry the same session string.
        String sessionString = new Gson().toJson(session, NXToySession.class);
        NPEmailResetPasswordSuccessDialog dialog = NPEmailResetPasswordSuccessDialog.newInstance(activity, emailId, sessionString);
        dialog.setResultListener(resultListener);
        dialog.showDialog(activity, NPEmailResetPasswordSuccessDialog.TAG);
        // Dismissed only after the successor is shown, so the flow moves on to the success dialog
        // instead of ending.
        dismiss();
    }

    private void showToastMessage(String message) {
        final String text = message;
        // Called from the request callback; runOnUiThread posts the toast to the main thread. A
        // null activity drops the message.
        final Activity activity = getActivity();
        if (null != activity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Dialog 에서 사용되는 Session 값 설정하기
     *
     * @param sessionData json 데이터 형식으로 되어 있는 session 정보
     */
    private void setSession(String sessionData) {
        // Data rejected by NXStringUtil.isNotNull yields a new empty NXToySession, so session is
        // non-null once onCreateDialog has run this.
        if (NXStringUtil.isNotNull(sessionData)) {
            session = NXJsonUtil.fromObject(sessionData, NXToySession.class);
        } else {
            session = new NXToySession();
        }
    }

}
