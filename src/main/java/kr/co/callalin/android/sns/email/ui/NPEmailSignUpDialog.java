/*
 * Lets the user create an email account: the email id comes from the arguments and the user types
 * only a password. onSignUp checks the password length locally, then posts an
 * NXToySignUpNPAARequest. On success, the returned serial, token and key are written into the
 * session, which goes to resultListener as JSON under toysession along with the result under
 * toyresult. Withdrawal and NPSN-user codes forward only the result and close the dialog, while
 * other failures show a toast and keep it open. The terms link opens NPEmailWebDialog at a URL
 * whose term code comes from app metadata or the locale.
 */
package kr.co.callalin.android.sns.email.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyServerURL;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.HashMap;

import kr.co.callalin.android.sns.email.NPEmailListener;
import kr.co.callalin.android.sns.email.ui.view.NXPEmailLoginSignUpView;
import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.request.NXToySignUpNPAARequest;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NPEmailSignUpDialog extends NPDialogBase {
    public static final String TAG = "NPEmailSignUpDialog";
    public static final String KEY_SESSION = "session";
    public static final String KEY_EMAIL_ID = "emailId";

    private String emailId;
    private NXToySession session;
    private NXPEmailLoginSignUpView emailLoginSignUpView;
    private NPLocalizedStringWrapper stringWrapper;
    private NPEmailListener resultListener;

    /**
     * Packs the theme, email id and JSON session string into the arguments. onCreateDialog and
     * onSignUp both read them back from there.
     */
    public static NPEmailSignUpDialog newInstance(Activity activity, String emailId, String session) {
        NPEmailSignUpDialog dialog = new NPEmailSignUpDialog();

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

        // Without a base dialog, the fragment dismisses itself and skips setup, leaving session
        // null.
        if (dialog == null) {
            dismiss();
            dialog = null;
        } else {
            stringWrapper = new NPLocalizedStringWrapper(getActivity());
            // The session must exist before any sign-up is posted, because the request callback
            // writes the credentials into it.
            setSession(getArguments().getString(KEY_SESSION));
            emailId = getArguments().getString(KEY_EMAIL_ID);

        }

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because onSignUp reads the password and writes error messages through
        // it.
        emailLoginSignUpView = createView();
        return emailLoginSignUpView;
    }

    private NXPEmailLoginSignUpView createView() {
        final NXPEmailLoginSignUpView view = (NXPEmailLoginSignUpView) View.inflate(getActivity(), R.layout.nxp_email_login_signup_npemail_signup_view, null);
        view.setTitle(stringWrapper.getString(R.string.np_email_sign_up_title));
        view.setDescriptionText(stringWrapper.getString(R.string.np_email_login_create_desc_msg));
        // Only displays the id. The sign-up request rereads the id from the arguments, not from
        // this field.
        view.setIdText(emailId);

        // Starts disabled; the text listener below enables the button once the password field has
        // any text.
        view.setLoginButtonEnabled(false);


        view.setEditHint(stringWrapper.getString(R.string.np_email_login_create_password_input_hint));
        view.setEditListener(new NXInputEditView.NPTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Clearing the field also clears any earlier length warning. A single character
                // already enables the button, although onSignUp still rejects passwords of 5
                // characters or fewer.
                if (s.length() > 0) {
                    view.setLoginButtonEnabled(true);
                } else {
                    view.setErrorMessage("");
                    view.setLoginButtonEnabled(false);
                }
            }
        });
        view.setEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard Done action submits like the sign-up button and returns true to
                // consume the action. Other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onSignUp();
                    return true;
                }
                return false;
            }
        });
        // The terms text opens showTerms, which picks a term page and shows it in a separate web
        // dialog.
        view.setTermsPolicyTextView(stringWrapper.getString(R.string.np_login_terms_and_policy), new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                showTerms();
            }
        });

        view.setSignUpButton(stringWrapper.getString(R.string.np_btn_signup), new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onSignUp();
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

        // Sends code 90201 with text user cancel, tagged with the email login type, and the same
        // result as JSON under toyresult. The dialog is then dismissed.
        Bundle bundle = new Bundle();

        NXToyResult toyResult = new NXToyResult(90201, "user cancel", "user cancel");
        toyResult.requestTag = NXToyLoginType.LoginTypeEmail.getValue();
        bundle.putString("toyresult", NXJsonUtil.toJsonString(toyResult));

        resultListener.onComplete(toyResult.errorCode, toyResult.errorText, bundle);

        dismiss();
    }

    @Override
    public void onBackPressed() {
        // While progressDialog is showing, that is, during a sign-up request, back is ignored.
        // Otherwise code 90204 is reported with no bundle, and the base back handling runs.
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
     * 회원가입 시도하기
     */
    private void onSignUp() {

        final String password = emailLoginSignUpView.getPasswordText();

        // Short passwords are rejected locally with a warning and no request. For example, abcde
        // (length 5) shows the warning, while abcdef (length 6) is posted.
        if (password.length() <= 5) {
            emailLoginSignUpView.setErrorMessage(stringWrapper.getString(R.string.np_email_login_password_length_warning_msg));
        } else {
            // The id is read from the arguments on every attempt, using the same key as
            // KEY_EMAIL_ID.
            String id = getArguments().getString("emailId");
            String pw = password;
            // Clears any earlier length warning before the request starts.
            emailLoginSignUpView.setErrorMessage("");
            // Shown before the request, so onBackPressed ignores back until the callback dismisses
            // it.
            progressDialog.show();

            // pw is the password whose length was already measured, so only a missing id in the
            // arguments can lead to the else branch.
            if (id != null && pw != null) {
                final String emailId = id;

                NXToySignInRequestOptionalBody optionalBody = new NXToySignInRequestOptionalBody(getActivity(), id, null);
                // The optional body is built from the activity and the id, with null as its third
                // argument, and is sent together with the id and password.
                NXToySignUpNPAARequest request = new NXToySignUpNPAARequest(id, pw, optionalBody);
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {

                        // On success, the result is cast to NXToyLoginResult. Its serial, token
                        // and key become the session's credentials, and both account id and email
                        // id are set to the submitted address.
                        if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            NXToyLoginResult loginResult = (NXToyLoginResult) result;
                            NXToyLoginResult.ResultSet resultSet = loginResult.result;

                            // 세션 저장
                            session.setNpsn(resultSet.npSN);                    // 넥슨 계정 시리얼 넘버
                            session.setNPToken(resultSet.npToken);              // 넥슨 계정 토큰
                            session.setUMKey(resultSet.umKey);

                            session.setType(NXToyLoginType.LoginTypeEmail.getValue());
                            session.setAccountId(emailId);
                            session.setEmailId(emailId);

                        }

                        // Only WITHDRAWAL_PROCESSING_BY_THE_USER and USING_NPSN_USER_NEED_RESOLVE
                        // store the id, password, login type and email in the session as temporary
                        // login info. USING_NPSN_USER is forwarded below without it.
                        NXToyErrorCode errorCodeEnum = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(result.errorCode);
                        switch (errorCodeEnum) {
                            case WITHDRAWAL_PROCESSING_BY_THE_USER:
                            case USING_NPSN_USER_NEED_RESOLVE: {

                                HashMap<String, Object> lastParam = new HashMap<String, Object>();
                                lastParam.put("id", emailId);
                                lastParam.put("pw", password);
                                lastParam.put("loginType", NXToyLoginType.LoginTypeEmail.getValue());
                                lastParam.put("email", emailId);
                                session.setTempUserLoginInfo(lastParam);
                            }
                            break;
                        }

                        // Progress is closed for every server outcome before the result is routed,
                        // so back works again afterwards.
                        progressDialog.dismiss();
                        int errorCode = result.errorCode;
                        String errorText = result.errorText;
                        Bundle bundle = new Bundle();

                        if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {

                            // Only the success path includes the updated session, serialized as
                            // toysession next to the full result.
                            bundle.putString("toysession", NXJsonUtil.toJsonString(session));
                            bundle.putString("toyresult", NXJsonUtil.toJsonString(result));
                            resultListener.onComplete(errorCode, errorText, bundle);
                            dismiss();
                        } else if ((errorCode == NXToyErrorCode.WITHDRAWAL_PROCESSING_BY_THE_USER.getCode())
                                || (errorCode == NXToyErrorCode.USING_NPSN_USER_NEED_RESOLVE.getCode())
                                || (errorCode == NXToyErrorCode.USING_NPSN_USER.getCode())) {

                            /**
                             *  회원탈퇴 유저 & 온보딩 대상유저
                             */
                            bundle.putString("toyresult", NXJsonUtil.toJsonString(result));
                            // For these three codes, the listener receives the error code, its
                            // text, and a bundle that carries only toyresult. The dialog then
                            // closes.
                            resultListener.onComplete(result.errorCode, result.errorText, bundle);
                            dismiss();
                        } else {
                            // Any other error shows its server text as a toast, and the dialog
                            // stays open for another attempt.
                            showToastMessage(result.errorText);
                        }
                    }
                });

            } else {
                showToastMessage("ID or password error");
            }
        }
    }

    private void showTerms() {
        String termCode = null;
        try {
            // The app's manifest meta-data key NPUILoginEmailSignupTermsCode overrides the term
            // code. If the package is not found or the metadata is missing, termCode stays null.
            ApplicationInfo ai = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;

            if (bundle != null) {
                termCode = bundle.getString("NPUILoginEmailSignupTermsCode");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Without a configured code, the locale decides: JA_JP maps to 2 and every other locale
        // maps to 3. With JA_JP, for example, the URL ends in /term/2.
        if (NXStringUtil.isNull(termCode)) {
            NXLocale.LOCALE localeCode = NXLocale.getLocaleCode(NXToyCommonPreferenceController.getInstance().getLocale());
            if (localeCode == NXLocale.LOCALE.JA_JP) {
                termCode = "2";
            } else {
                termCode = "3";
            }
        }
        // Built from the page server base URL, the fixed path /term/ and the chosen code, then
        // opened in NPEmailWebDialog.
        String url = NXToyServerURL.getPageServerURL() + "/term/" + termCode;
        NPEmailWebDialog dialog = NPEmailWebDialog.newInstance(getActivity(), url);
        dialog.showDialog(getActivity(), "NPEmailWebDialog");
    }

    private void showToastMessage(String message) {
        final String text = message;

        // A message for a dialog that has already closed is dropped.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // runOnUiThread posts the toast to the main thread, because this is also called from the
        // request callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Dialog 에서 사용되는 Session 값 설정하기
     *
     * @param sessionData json 데이터 형식으로 되어 있는 session 정보
     */
    private void setSession(String sessionData) {
        // Data rejected by NXStringUtil.isNotNull gives a new empty NXToySession, so a successful
        // sign-up always has a session object to fill.
        if (NXStringUtil.isNotNull(sessionData)) {
            session = NXJsonUtil.fromObject(sessionData, NXToySession.class);
        } else {
            session = new NXToySession();
        }
    }

}
