/*
 * Shows a password dialog for an email address chosen earlier, and either signs the user in or
 * looks up the account's NPSN, depending on the mode stored in the arguments. newInstance puts the
 * theme, mode, email and a session JSON string into the arguments. onCreateDialog rebuilds the
 * session and email from them before onCreateView builds the view. The login button and the
 * keyboard done action both check the network, clear the password field and call
 * onClickLoginButton, which runs onLogin for mode 0 and queryNpsn for any other mode. Each request
 * callback updates the shared session, puts the result (and the session where needed) into a
 * Bundle for the NPEmailListener, and chooses whether the dialog closes. The reset button replaces
 * this dialog with a reset-password dialog that can open a new login dialog again.
 */
package kr.co.callalin.android.sns.email.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.HashMap;

import kr.co.callalin.android.sns.email.NPEmailListener;
import kr.co.callalin.android.sns.email.ui.view.NXPEmailLoginView;
import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.mdev.android.util.NXDeviceUtil;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.request.NXToyGetNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.auth.result.NXToyNpsnResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NPEmailLoginDialog extends NPDialogBase {

    public final static String TAG = "NPEmailLoginDialog";
    /**
     * Argument keys read back in onCreateDialog and onClickLoginButton. onResetPassword reuses the
     * same values when it opens a new instance.
     */
    public final static String KEY_LOGIN_MODE = "mode";
    public final static String KEY_SESSION = "session";
    public final static String KEY_EMAIL_ID = "emailId";

    private NPEmailListener resultListener;
    private NXPEmailLoginView emailLoginView;
    private String emailId;

    private NPLocalizedStringWrapper stringWrapper;
    /**
     * Starts as the parsed session argument. onLogin and queryNpsn write results into it and
     * serialise it into the result bundle, so onCreateDialog must set it before any request runs.
     */
    private NXToySession session;

    public static NPEmailLoginDialog newInstance(Activity activity, int mode, String emailId, String sessionString) {
        NPEmailLoginDialog dialog = new NPEmailLoginDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putInt(KEY_LOGIN_MODE, mode);
        args.putString(KEY_EMAIL_ID, emailId);
        args.putString(KEY_SESSION, sessionString);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);

        if (null == d) {
            dismiss();
            return null;
        }

        stringWrapper = new NPLocalizedStringWrapper(getActivity());
        setSession(getArguments().getString(KEY_SESSION));
        // The address comes only from the arguments. createView shows it, and both request paths
        // use it as the login id.
        emailId = getArguments().getString(KEY_EMAIL_ID);

        return d;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedStateInstance){
        emailLoginView = createView();

        return emailLoginView;
    }

    private NXPEmailLoginView createView() {

        emailLoginView = (NXPEmailLoginView) View.inflate(getActivity(), R.layout.nxp_email_login_view, null);

        emailLoginView.setTitle(stringWrapper.getString(R.string.np_email_login_title));
        emailLoginView.setIdText(emailId);
        // Login stays disabled until the password field has text.
        emailLoginView.setLoginButtonEnabled(false);
        emailLoginView.setEditHint(stringWrapper.getString(R.string.np_email_login_password_input_hint));
        emailLoginView.setPasswordTextChangeListener(new NXInputEditView.NPTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Every edit clears the previous error, such as the wrong-password message shown
                // after a failed request.
                emailLoginView.setErrorMessage("");
                if (charSequence.length() > 0) {
                    emailLoginView.setLoginButtonEnabled(true);
                } else {
                    emailLoginView.setLoginButtonEnabled(false);
                }
            }
        });

        emailLoginView.setEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isHanded = false;
                // Done acts like the login button. It is consumed even when the network check
                // fails and only a toast appears.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Context context = v.getContext();
                    if (!NXDeviceUtil.isAvailableNetwork(context)){
                        Toast.makeText(
                                context,
                                stringWrapper.getString(com.callalin.npaccount.R.string.npres_check_network),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        String password = emailLoginView.getPasswordText();
                        // The field is emptied before the request goes out, so after a failed
                        // attempt the user has to type the password again.
                        emailLoginView.setPasswordText("");
                        onClickLoginButton(emailId, password);
                    }
                    isHanded = true;
                }

                return isHanded;
            }
        });

        emailLoginView.setForgotButton(
                stringWrapper.getString(R.string.np_btn_reset_password),
                new NXClickListener() {

                    @Override
                    public void onSwallowClick(View v) {
                        runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        onResetPassword(emailId);
                                    }
                                }
                        );
                    }

                }
        );

        emailLoginView.setLoginButton(
                stringWrapper.getString(R.string.np_btn_login),
                new NXClickListener() {

                    @Override
                    public void onSwallowClick(View v) {
                        Context context = v.getContext();
                        // Same network check and login flow as the keyboard done action above.
                        if (!NXDeviceUtil.isAvailableNetwork(context)){
                            Toast.makeText(context, stringWrapper.getString(com.callalin.npaccount.R.string.npres_check_network), Toast.LENGTH_SHORT).show();
                        } else {
                            String password = emailLoginView.getPasswordText();
                            emailLoginView.setPasswordText("");
                            onClickLoginButton(emailId, password);
                        }
                    }

                }
        );

        emailLoginView.setOnCloseButtonClickListener(
                new NXClickListener() {

                    @Override
                    protected void onSwallowClick(View v) {
                        onCloseBtnClick(v);
                    }
                }
        );

        emailLoginView.setOnBackButtonClickListener(
                new NXClickListener() {

                    @Override
                    protected void onSwallowClick(View v) {
                        onBackBtnClick(v);
                    }
                }
        );

        return emailLoginView;
    }

    public void onBackBtnClick(View view) {
        onBackPressed();
    }

    /**
     * Close reports code 90201 together with a full NXToyResult tagged with the email login type.
     * It then calls dismiss directly instead of going through onBackPressed, so the 90204 callback
     * is not sent as well.
     */
    public void onCloseBtnClick(View view) {
        if (null != resultListener) {
            Bundle extra = new Bundle();
            NXToyResult result = new NXToyResult(
                    90201, "user cancel", "user cancel");
            result.requestTag = NXToyLoginType.LoginTypeEmail.getValue();
            extra.putString("toyresult", NXJsonUtil.toJsonString(result));
            resultListener.onComplete(result.errorCode, result.errorText, extra);
        }

        dismiss();
    }

    @Override
    public void onBackPressed() {
        // While the progress dialog is showing, back is ignored completely. Otherwise the listener
        // gets code 90204 with a null bundle and the base class handles back. The view's back
        // button reaches this same path through onBackBtnClick.
        if (!isShowingProgressDialog()) {
            if(null != resultListener) {
                resultListener.onComplete(90204
                        , "user cancel(onClickBackButton)", null);
            }

            super.onBackPressed();
        }
    }

    public void setResultListener(NPEmailListener resultListener) {
        this.resultListener = resultListener;
    }


    /**
     * The mode is read from the arguments at click time. 0 runs a full sign-in, and any other
     * value, such as 1, only queries the NPSN for these credentials.
     */
    private void onClickLoginButton(final String id, final String pw) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int mode = getArguments().getInt(KEY_LOGIN_MODE);
                if (0 == mode) {
                    onLogin(id, pw);

                } else {
                    queryNpsn(id, pw);
                }
            }
        });
    }

    private void onLogin(final String id, final String pw) {
        NXToyCommonPreferenceController commonPref = NXToyCommonPreferenceController.getInstance();
        final String uuid = commonPref.getUUID();
        final String uuid2 = commonPref.getUUID2();

        // The sign-in request needs both device ids. If either is missing, a toast is shown and
        // neither the progress dialog nor the request starts.
        if (NXStringUtil.isNull(uuid) || NXStringUtil.isNull(uuid2)) {
            showToastMessage("UUID is null");
            return;
        }

        // The NPSN sent is "0" unless the current session is a guest session. In that case the
        // guest's NPSN goes along, so a guest NPSN of 12345 is sent as "12345".
        String npsn = "0";
        if(session.getType() == NXToyLoginType.LoginTypeGuest.getValue()){
            npsn = String.valueOf(session.getNpsn());
        }

        showProgressDialog();

        NXToySignInRequest request = new NXToySignInRequest(
                npsn, id, pw, uuid, uuid2,
                NXToyLoginType.LoginTypeEmail.getValue(),
                new NXToySignInRequestOptionalBody(getActivity(), id, null)
        );
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {

            @Override
            public void onComplete(NXToyResult nxToyResult) {
                dismissProgressDialog();

                // The cast happens before the error check, so this callback relies on the postman
                // returning an NXToyLoginResult for this request in every case.
                final NXToyLoginResult result = (NXToyLoginResult) nxToyResult;
                if (nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {

                    NXToyLoginResult.ResultSet r = result.result;

                    // On success the session takes the new NPSN, token and key and becomes an
                    // email session for this id. These values reach the listener in the toysession
                    // JSON built below.
                    session.setNpsn(r.npSN);
                    session.setNPToken(r.npToken);
                    session.setUMKey(r.umKey);
                    session.setType(NXToyLoginType.LoginTypeEmail.getValue());
                    session.setEmailId(id);

                    NXToyLoginType loginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(result.result.loginResultType);
                    switch (loginType) {
                        default:
                            break;
                    }
                }

                // The error code is mapped once, and the mapped value drives both switches below.
                NXToyErrorCode errorCode = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(nxToyResult.errorCode);
                switch (errorCode) {
                    // For these two codes, the id, password, login type and email are saved on the
                    // session through setTempUserLoginInfo before the session is serialised into
                    // the bundle below.
                    case USING_NPSN_USER_NEED_RESOLVE:
                    case WITHDRAWAL_PROCESSING_BY_THE_USER: {
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("id", id);
                        params.put("pw", pw);
                        params.put("loginType", NXToyLoginType.LoginTypeEmail.getValue());
                        params.put("email", id); // save for resolve user
                        session.setTempUserLoginInfo(params);
                    }
                    break;
                    default:
                        break;
                }

                // The raw result always goes in as toyresult. Only the cases below that pass a
                // session also add toysession.
                Bundle data = new Bundle();
                data.putString("toyresult", NXJsonUtil.toJsonString(nxToyResult));

                // Success and the two follow-up codes send the result plus the session and close
                // the dialog. USING_NPSN_USER closes with the result only. A wrong password keeps
                // the dialog open with an inline message. Any other code keeps it open and shows
                // the server's text in a toast.
                switch (errorCode) {
                    case WITHDRAWAL_PROCESSING_BY_THE_USER:
                    case USING_NPSN_USER_NEED_RESOLVE:
                    case SUCCESS: {
                        data.putString("toysession", new Gson().toJson(session, NXToySession.class));
                        if (null != resultListener) {
                            resultListener.onComplete(nxToyResult.errorCode, nxToyResult.errorText, data);
                        }

                        dismiss();
                    }
                    break;

                    case USING_NPSN_USER:{
                        if (null != resultListener) {
                            resultListener.onComplete(nxToyResult.errorCode, nxToyResult.errorText, data);
                        }

                        dismiss();
                    }
                    break;

                    case EMAIL_LOGIN_PASSWORD_INVALID:
                        // Posted through runOnUiThread, like the toasts, because it changes a view
                        // from inside the request callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                emailLoginView.setErrorMessage(stringWrapper.getString(R.string.np_email_login_check_password_msg));
                            }
                        });
                        break;

                    default:
                        showToastMessage(nxToyResult.errorText);
                        break;
                }
            }
        });
    }


    /**
     * Checks the credentials and fetches the account's NPSN without signing in. Unlike onLogin, it
     * does not check the device ids and does not change the session's token or type.
     */
    private void queryNpsn(final String id, final String pw) {

        showProgressDialog();


        NXToyGetNPSNRequest request = new NXToyGetNPSNRequest(id, pw,
                NXToyLoginType.LoginTypeEmail.getValue());
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {
                dismissProgressDialog();

                // Only on success are the credentials stored against the returned NPSN through
                // setTempUserLoginInfoForNpsn. The SUCCESS case then serialises that session into
                // the bundle.
                if (nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToyNpsnResult result = (NXToyNpsnResult) nxToyResult;
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("id", id);
                    params.put("pw", pw);
                    params.put("loginType", NXToyLoginType.LoginTypeEmail.getValue());

                    session.setTempUserLoginInfoForNpsn(result.result.npsn, params);
                }

                Bundle data = new Bundle();
                data.putString("toyresult", NXJsonUtil.toJsonString(nxToyResult));

                switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(nxToyResult.errorCode)) {
                    case SUCCESS:
                    {
                        data.putString("toysession", new Gson().toJson(session, NXToySession.class));
                        if (null != resultListener) {
                            resultListener.onComplete(nxToyResult.errorCode, nxToyResult.errorText, data);
                        }

                        dismiss();
                    }
                    break;

                    // Closes the dialog the same way success does, but without a toysession entry.
                    case NPSN_NOT_FOUND:
                    {
                        if (null != resultListener) {
                            resultListener.onComplete(nxToyResult.errorCode, nxToyResult.errorText, data);
                        }

                        dismiss();
                    }

                    break;
                    case EMAIL_LOGIN_PASSWORD_INVALID:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                emailLoginView.setErrorMessage(stringWrapper.getString(R.string.np_email_login_check_password_msg));
                            }
                        });
                        break;

                    default:
                        showToastMessage(nxToyResult.errorText);
                        break;
                }
            }
        });
    }

    private void onResetPassword(final String emailId) {

        // The session is serialised once here, so the reset dialog and any login dialog opened
        // again from its callback both get the same snapshot.
        final String strSession = new Gson().toJson(session);

        NPEmailResetPasswordDialog reset = NPEmailResetPasswordDialog.newInstance(getActivity(), emailId, strSession);
        reset.setResultListener(new NPEmailListener() {
            @Override
            public void onComplete(int resultCode, String resultMsg, Bundle extra) {
                // A 90204 result, the same code this class sends from onBackPressed, opens a new
                // login dialog with the same mode, email, session snapshot and listener. A new one
                // is needed because this instance is dismissed right after the reset dialog is
                // shown.
                if (resultCode == 90204) {
                    NPEmailLoginDialog dialog = NPEmailLoginDialog.newInstance(activity, getArguments().getInt(KEY_LOGIN_MODE), emailId, strSession);
                    dialog.setResultListener(resultListener);
                    dialog.showDialog(activity, NPEmailLoginDialog.TAG);

                } else {
                    NXToyResult tResult;
                    // Any other result is passed on to the listener. When the reset dialog
                    // supplies no bundle, one is built holding a toyresult tagged with the email
                    // login type.
                    if(extra == null){
                        tResult = new NXToyResult(resultCode, resultMsg, resultMsg, NXToyLoginType.LoginTypeEmail.getValue());
                        extra = new Bundle();
                        extra.putString("toyresult", NXJsonUtil.toJsonString(tResult));
                    }

                    if (null != resultListener) {
                        resultListener.onComplete(resultCode, resultMsg, extra);
                    }
                }
            }
        });

        reset.showDialog(getActivity(), "NPEmailResetPasswordDialog");
        dismiss();
    }

    private void showToastMessage(final String msg) {
        // Lets request callbacks show a toast from whatever thread they run on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setSession(String data) {
        // When isNotNull rejects the argument, a new NXToySession is used, so onLogin, queryNpsn
        // and onResetPassword all have a session object to work with.
        if (NXStringUtil.isNotNull(data)) {
            session = NXJsonUtil.fromObject(data, NXToySession.class);

        } else {
            session = new NXToySession();
        }
    }

}
