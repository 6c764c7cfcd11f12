/*
 * Shows an ID and password form that, depending on the mode in its arguments, either signs in for
 * a session token or looks up the account's NPSN. It reports the outcome to an NPAuthListener as a
 * Bundle holding JSON of the result and of the session. The session arrives as a JSON string
 * through newInstance and is parsed in onCreateDialog. The network callbacks update it, and it is
 * passed on as JSON to the sign-up, ID search, password search and identity-check dialogs. Each
 * request posted through NXToyRequestPostman uses two listeners: the first updates the session,
 * then hands the result to a second that reports it, closes the dialog or shows an error. The last
 * ID that signed in is kept in private shared preferences and filled in on the next display.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callalin.core.log.NXLog;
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

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import kr.co.callalin.android.sns.nxcom.ui.view.NXPNexonLoginView;
import kr.co.callalin.mdev.android.util.NXDeviceUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.request.NXToyEncryptForNXKRealNameAuthenticationRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.auth.result.NXToyNXKEncryptResult;
import kr.co.callalin.npaccount.auth.result.NXToyNpsnResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

public class NPNXComLoginDialog extends NPDialogBase {
    /**
     * Argument key for the session JSON passed to newInstance.
     */
    public static final String KEY_EXTRA_DATA = "extraData";
    /**
     * Argument key for the usage mode, one of the CODE_USING_TYPE values.
     */
    public static final String KEY_MODE = "mode";

    public static final int CODE_USING_TYPE_LOGIN = 0; //로그인
    public static final int CODE_USING_TYPE_GET_NPSN = 1;
    /**
     * Not tested anywhere in this class; like any mode other than CODE_USING_TYPE_GET_NPSN it
     * takes the sign-in path in onLogin.
     */
    public static final int CODE_USING_TYPE_RECOVERY = 2;

    /**
     * Result Bundle key holding the session serialized to JSON after the request's callback has
     * updated it.
     */
    public static final String KEY_TOY_SESSION = "toysession";
    /**
     * Result Bundle key holding the NXToyResult serialized to JSON.
     */
    public static final String KEY_TOY_RESULT = "toyresult";

    public static final String TAG = NPNXComLoginDialog.class.getSimpleName();

    /**
     * Read in onCreateDialog and used for every localized string, so createView depends on
     * onCreateDialog having run first.
     */
    private String localeCode;

    /**
     * Receives every outcome; only onBackPressed checks it for null, so it must be set before a
     * request can complete.
     */
    private NPAuthListener resultListener;
    /**
     * Assigned in onCreateView and set back to null by dismiss.
     */
    private NXPNexonLoginView nexonLoginView;
    /**
     * Not used here except to be handed on to the sign-up dialog.
     */
    private NPGoogleSignIn googleSignIn;

    /**
     * Parsed from the arguments, filled in by the sign-in and NPSN callbacks, and serialized into
     * results and into the child dialogs.
     */
    private NXToySession session;

    public void setGoogleSignIn(NPGoogleSignIn googleSignIn) {
        this.googleSignIn = googleSignIn;
    }

    /**
     * Default only; onCreateDialog replaces it with the argument value.
     */
    private int mode = CODE_USING_TYPE_LOGIN;

    public void setResultListener(NPAuthListener resultListener) {
        this.resultListener = resultListener;
    }


    /**
     * Stores theme, mode and session JSON in the arguments so onCreateDialog can read them back; a
     * null or empty session later yields a blank NXToySession.
     */
    public static NPNXComLoginDialog newInstance(Activity activity, int mode, String session) {
        NPNXComLoginDialog f = new NPNXComLoginDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putInt(KEY_MODE, mode);
        args.putString(KEY_EXTRA_DATA, session);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If the base class produces no dialog, this one closes itself and skips reading its
        // arguments.
        Dialog createdDialog = super.onCreateDialog(savedInstanceState);
        if(null == createdDialog){
            dismiss();
            return null;
        }

        // A missing argument falls back to an empty string, which setSession turns into a new
        // NXToySession.
        setSession(getArguments().getString(KEY_EXTRA_DATA, ""));
        localeCode = NXToyCommonPreferenceController.getInstance().getLocale();
        mode = getArguments().getInt(KEY_MODE, CODE_USING_TYPE_LOGIN);

        return createdDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout root must be an NXPNexonLoginView or this cast fails.
        nexonLoginView = (NXPNexonLoginView) createView();
        return nexonLoginView;
    }

    /**
     * Builds the form: hints, the rule that enables the login button, the prefilled ID, and the
     * button handlers.
     */
    private View createView() {
        //create layout
        NXPNexonLoginView nexonLoginView = (NXPNexonLoginView) View.inflate(getActivity(), R.layout.nxp_nexon_login_view, null);

        nexonLoginView.setIdEditHint(NXLocalizedString.getText(getActivity(), localeCode, R.string.nplogin_id_hint));
        nexonLoginView.setIdTextChangeListener(new NXInputEditView.NPTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The login button is enabled only while both fields have text, e.g. typing "a"
                // with an empty password leaves it disabled.
                if (s.length() == 0) {
                    nexonLoginView.setLoginButtonEnabled(false);
                } else {
                    nexonLoginView.setLoginButtonEnabled(!nexonLoginView.getPasswordText().isEmpty());
                }
            }
        });

        nexonLoginView.setPasswordEditHint(NXLocalizedString.getText(getActivity(), localeCode, R.string.nplogin_pw_hint));
        nexonLoginView.setPasswordTextChangeListener(new NXInputEditView.NPTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the password clears the error shown by a previous attempt.
                nexonLoginView.setErrorMessage("");
                if (s.length() == 0) {
                    nexonLoginView.setLoginButtonEnabled(false);
                } else {
                    nexonLoginView.setLoginButtonEnabled(!nexonLoginView.getIdText().isEmpty());
                }
            }
        });


        // Filled in only when an earlier successful sign-in stored an ID.
        String lastNXComId = getLastNexonComID();
        if(NXStringUtil.isNotNull(lastNXComId)){
            nexonLoginView.setIdText(lastNXComId);
        }

        // The NPSN lookup only checks existing credentials, so the sign-up link is hidden in that
        // mode.
        if (mode == CODE_USING_TYPE_GET_NPSN) {
            nexonLoginView.setSignUpVisibility(View.GONE);
        }

        nexonLoginView.setLoginButton(NXLocalizedString.getText(getActivity(), localeCode, R.string.nplogin_login), new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                Context context = v.getContext();
                // Without a network the request is never sent and both fields are left untouched.
                if(!NXDeviceUtil.isAvailableNetwork(context)){
                    Toast.makeText(context, NXLocalizedString.getText(context, localeCode, R.string.npres_check_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The password is copied before the field is cleared, so each attempt, failed or
                // not, needs it typed again.
                String password = nexonLoginView.getPasswordText().toString();
                nexonLoginView.clearPasswordText();

                onLogin(nexonLoginView.getIdText().toString(), password);
            }
        });
        nexonLoginView.setSignUpButton(NXLocalizedString.getText(getActivity(), localeCode, R.string.nxjoin_description), new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                signUpNXCom();
            }
        });
        nexonLoginView.setSearchIdButton(NXLocalizedString.getText(getActivity(), localeCode, R.string.nplogin_searchid_btn), new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                searchID();
            }
        });
        nexonLoginView.setSearchPwButton(NXLocalizedString.getText(getActivity(), localeCode, R.string.nplogin_searchpw_btn), new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                searchPassword();
            }
        });

        nexonLoginView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        // Starts disabled because both fields begin empty as far as the listeners know.
        nexonLoginView.setLoginButtonEnabled(false);

        // Hides the TPA login section in every mode.
        nexonLoginView.setTPALoginVisibility(View.GONE);
        return nexonLoginView;
    }

    @Override
    public void onBackPressed() {
        // While a request's progress dialog is showing, back is ignored completely, so an
        // in-flight request cannot be abandoned from here.
        if (!isShowingProgressDialog()) {
            if (null != resultListener) {
                Bundle resultData = new Bundle();
                // Cancellation is reported as code 90201, with the result also carried as JSON
                // under KEY_TOY_RESULT.
                NXToyResult nxToyResult = new NXToyResult(90201, "user canceled", "");
                resultData.putString(NPNXComLoginDialog.KEY_TOY_RESULT, NXJsonUtil.toJsonString(nxToyResult));
                resultListener.onResult(90201, "user cancel", resultData);
            }
            super.onBackPressed();
        }
    }

    @Override
    public void dismiss() {
        // Both fields are wiped and the view reference dropped before the base dismiss runs.
        if(null != nexonLoginView){
            nexonLoginView.setIdText("");
            nexonLoginView.clearPasswordText();
            nexonLoginView = null;
        }
        super.dismiss();
    }

    /**
     * A non-empty string is read as NXToySession JSON; otherwise the dialog starts from an empty
     * session.
     */
    private void setSession(String session) {
        if(NXStringUtil.isNotNull(session)){
            this.session = NXJsonUtil.fromObject(session, NXToySession.class);
        }else{
            this.session = new NXToySession();
        }
    }

    private void saveLastNexonComID(String id){
        // commit writes synchronously, so the ID is stored before the result is reported.
        getActivity().getSharedPreferences("nxinfo", Context.MODE_PRIVATE).edit().putString("nxid", id).commit();
    }

    private String getLastNexonComID(){
        // Returns an empty string when no ID has been stored yet.
        return getActivity().getSharedPreferences("nxinfo", Context.MODE_PRIVATE).getString("nxid", "");
    }

    private void onLogin(String id, String pw) {
        nexonLoginView.setErrorMessage("");

        // Only the ID is trimmed, e.g. " user1 " becomes "user1"; the password is sent exactly as
        // typed.
        String trimId = id.trim();

        // Routes to the NPSN lookup in GET_NPSN mode and to sign-in for every other mode.
        if (mode == CODE_USING_TYPE_GET_NPSN) {
            getNXUserNPSN(trimId, pw);
        }
        else {
            nxLogin(trimId, pw);
        }
    }

    /**
     * Signs in with the account credentials. The postman listener updates the session, then passes
     * the result to signInRequestCompletionCallback, which switches to the UI thread to act on it.
     */
    private void nxLogin(final String id, final String pw) {
        showProgressDialog();

        NXToyRequestListener signInRequestCompletionCallback =
                new NXToyRequestListener() {
                    @Override
                    public void onComplete(final NXToyResult result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                                // On success the ID is remembered and the updated session is
                                // reported with code 0 before the dialog closes.
                                if(result.errorCode == 0){
                                    saveLastNexonComID(id);

                                    Bundle resultData = new Bundle();
                                    resultData.putString(KEY_TOY_RESULT, NXJsonUtil.toJsonString(result));
                                    resultData.putString(KEY_TOY_SESSION, NXJsonUtil.toJsonString(session));
                                    resultListener.onResult(0, "", resultData);

                                    dismiss();
                                }else if(result.errorCode == NXToyErrorCode.NEED_AUTH.getCode()) {
                                    String content_text = NXLocalizedString.getText(getActivity(), localeCode, R.string.nxauth2_text);
                                    String no = NXLocalizedString.getText(getActivity(), localeCode, R.string.no);
                                    String yes = NXLocalizedString.getText(getActivity(), localeCode, R.string.yes);

                                    NXPAlertDialog alertDialog =
                                            new NXPAlertDialog.Builder(getActivity())
                                            .setMessage(content_text)
                                            .setNegativeButton(no, null)
                                            .setPositiveButton(yes, new NXClickListener() {
                                                @Override
                                                public void onSwallowClick(View v) {
                                                    processGoNXAuth(result);
                                                }
                                            })
                                            .create();

                                    alertDialog.show();
                                }else if(result.errorCode == NXToyErrorCode.WITHDRAWAL_PROCESSING_BY_THE_USER.getCode()
                                        || result.errorCode == NXToyErrorCode.USING_NPSN_USER_NEED_RESOLVE.getCode()
                                        || result.errorCode == NXToyErrorCode.USING_NPSN_USER.getCode()
                                        ){
                                    Bundle resultData = new Bundle();
                                    resultData.putString(KEY_TOY_RESULT, NXJsonUtil.toJsonString(result));
                                    resultData.putString(KEY_TOY_SESSION, NXJsonUtil.toJsonString(session));
                                    resultListener.onResult(result.errorCode, result.errorText, resultData);

                                    dismiss();
                                }else{
                                    // Any other error is shown inline and the dialog stays open
                                    // for another attempt.
                                    nexonLoginView.setErrorMessage(result.errorText);
                                }
                            }
                        });
                    }
                };

        //Request Sign-In to authserver
        NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();
        String uuid = commonPreferenceController.getUUID();
        String uuid2 = commonPreferenceController.getUUID2();

        // Both device UUIDs are required; if either is missing no request is sent and the UI
        // handler receives an INVALID_ARGS result to process like a server reply.
        if (NXStringUtil.isNull(uuid) || NXStringUtil.isNull(uuid2)) {
            if (null != signInRequestCompletionCallback) {
                NXToyResult nxToyResult = new NXToyLoginResult(NXToyErrorCode.INVALID_ARGS.getCode(), "UUID is null");
                signInRequestCompletionCallback.onComplete(nxToyResult);
            }
        } else {
            // Only a guest session passes its own npsn, e.g. a guest session with npsn 12345 sends
            // "12345"; every other session type sends "0".
            String npsn = "0";
            if (session.getType() == NXToyLoginType.LoginTypeGuest.getValue()) {
                npsn = String.valueOf(session.getNpsn());
            }

            NXToySignInRequest signInRequest = new NXToySignInRequest(
                    npsn,
                    id,
                    pw, uuid, uuid2,
                    NXToyLoginType.LoginTypeNXCom.getValue(),
                    new NXToySignInRequestOptionalBody(getActivity(), id, null));

            NXToyRequestPostman.getInstance().postRequest(signInRequest, new NXToyRequestListener() {
                @Override
                public void onComplete(NXToyResult requestResult) {
                    // The sign-in request answers with an NXToyLoginResult, which this cast relies
                    // on.
                    NXToyLoginResult loginResult = (NXToyLoginResult) requestResult;
                    if (loginResult.errorCode == 0) {
                        // On success the session takes the returned npsn, token and umKey and
                        // becomes an NXCom-type session for this account ID.
                        NXToyLoginResult.ResultSet resultSet = loginResult.result;
                        session.setNpsn(resultSet.npSN);
                        session.setNPToken(resultSet.npToken);
                        session.setUMKey(resultSet.umKey);
                        session.setType(NXToyLoginType.LoginTypeNXCom.getValue());

                        session.setAccountId(id);
                        // The ID doubles as the email address only when it is a valid email.
                        if(NXStringUtil.isValidEmail(id)){
                            session.setEmailId(id);
                        }
                    }

                    // The int code is mapped to the enum so it can be used in the switch below.
                    NXToyErrorCode erroCode = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(requestResult.errorCode);

                    switch (erroCode) {
                        // For these two codes the credentials are stored in the session's
                        // temporary login info; "email" is set to the ID whether or not it is an
                        // email address.
                        case WITHDRAWAL_PROCESSING_BY_THE_USER:
                        case USING_NPSN_USER_NEED_RESOLVE:
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("id", id);
                            params.put("pw", pw);
                            params.put("loginType", NXToyLoginType.LoginTypeNXCom.getValue());
                            params.put("email", id);

                            session.setTempUserLoginInfo(params);
                            break;
                        default:
                            break;
                    }

                    // Called last, so the UI handler sees the session already updated.
                    signInRequestCompletionCallback.onComplete(requestResult);
                }
            });
        }
    }

    /**
     * Builds a fresh session from the NEED_AUTH result's npsn, token and umKey plus the current
     * service ID. It requests an encrypted value with it, then opens NPNXComUserAuthWebDialog with
     * that value and the dialog's own session JSON.
     */
    private void processGoNXAuth(NXToyResult result) {
        // The result came from the sign-in request, so it is an NXToyLoginResult.
        final NXToyLoginResult loginResult = (NXToyLoginResult) result;

        NXToySession requestToySession = new NXToySession();
        requestToySession.setNpsn(loginResult.result.npSN);
        requestToySession.setNPToken(loginResult.result.npToken);
        requestToySession.setUMKey(loginResult.result.umKey);
        requestToySession.setType(NXToyLoginType.LoginTypeNXCom.getValue());
        requestToySession.setServiceId(session.getServiceId());

        NXToyRequestListener encryptForNXKRealNameAuthenticationRequestCompletionCallback = new NXToyRequestListener() {
            @Override
            public void onComplete(final NXToyResult result) {

                final NXToyNXKEncryptResult encryptResult = (NXToyNXKEncryptResult) result;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (encryptResult.errorCode == 0) {
                            // The local name hides the field, so the field is reached through
                            // NPNXComLoginDialog.this.
                            String session = new Gson().toJson(NPNXComLoginDialog.this.session);
                            NPNXComUserAuthWebDialog nxComUserAuthWebDialog = NPNXComUserAuthWebDialog.newInstance(getActivity(), encryptResult.result.encrypt, session);

                            // The web dialog's outcome is ignored; this login dialog stays open
                            // beneath it.
                            nxComUserAuthWebDialog.setResultListener(new NPAuthListener() {
                                @Override
                                public void onResult(int result, String detailMessage, Bundle resultData) {
                                }
                            });
                            nxComUserAuthWebDialog.showDialog(getActivity(), NPNXComUserAuthWebDialog.class.getSimpleName());
                        }else{
                            // A failed encryption request is shown inline like a sign-in error.
                            nexonLoginView.setErrorMessage(encryptResult.errorText);
                        }
                    }
                });
            }
        };

        // The progress dialog also blocks back presses until the response arrives.
        showProgressDialog();
        NXToyEncryptForNXKRealNameAuthenticationRequest encryptForNXKRealNameAuthenticationRequest = new NXToyEncryptForNXKRealNameAuthenticationRequest(requestToySession);
        NXToyRequestPostman.getInstance().postRequest(encryptForNXKRealNameAuthenticationRequest, encryptForNXKRealNameAuthenticationRequestCompletionCallback);
    }


    /**
     * NPSN lookup for GET_NPSN mode: on success the npsn and credentials are stored in the session
     * and code 0 is reported; NPSN_NOT_FOUND is reported as well; any other error is shown inline.
     */
    private void getNXUserNPSN(final String id, final String pw) {
        showProgressDialog();
        final NXToyRequestListener getNPSNRequestCompletionCallback =
                new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        // Only the error branch below is posted to the UI thread; the other
                        // branches run on whatever thread the postman calls back on.
                        dismissProgressDialog();

                        // The Bundle is built before branching, so both reported outcomes carry
                        // the same result and session JSON.
                        Bundle resultData = new Bundle();
                        resultData.putString(KEY_TOY_RESULT, NXJsonUtil.toJsonString(result));
                        resultData.putString(KEY_TOY_SESSION, NXJsonUtil.toJsonString(session));
                        if (result.errorCode == 0) {
                            resultListener.onResult(0, result.errorText, resultData);

                            dismiss();
                        } else if (result.errorCode == NXToyErrorCode.NPSN_NOT_FOUND.getCode()) {
                            resultListener.onResult(result.errorCode, result.errorText, resultData);
                            dismiss();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    nexonLoginView.setErrorMessage(result.errorText);
                                }
                            });

                        }
                    }
                };

        NXToyGetNPSNRequest getNPSNRequest =
                new NXToyGetNPSNRequest(id, pw, NXToyLoginType.LoginTypeNXCom.getValue());

        NXToyRequestPostman.getInstance().postRequest(getNPSNRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // Only a successful lookup is cast to NXToyNpsnResult and saved into the session
                // before the result is forwarded.
                if (result.errorCode == 0) {
                    NXToyNpsnResult getNpsnResult = (NXToyNpsnResult) result;

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("id", id);
                    params.put("pw", pw);
                    params.put("loginType", NXToyLoginType.LoginTypeNXCom.getValue());

                    session.setTempUserLoginInfoForNpsn(getNpsnResult.result.npsn, params);
                }
                getNPSNRequestCompletionCallback.onComplete(result);
            }
        });
    }

    /**
     * Opens the sign-up selector with the current session JSON and the Google sign-in helper; its
     * outcome is ignored and this dialog stays open.
     */
    public void signUpNXCom() {
        String session = new Gson().toJson(this.session);
        NPNXComSignUpSelectDialog nxComSignUpSelectDialog = NPNXComSignUpSelectDialog
                .newInstance(getActivity(), session);

        nxComSignUpSelectDialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int result, String detailMessage, Bundle resultData) {

            }
        });

        nxComSignUpSelectDialog.setGoogleSignIn(googleSignIn);
        nxComSignUpSelectDialog.showDialog(getActivity(), "NPNXComSignUpSelectDialog");
    }

    /**
     * Opens the web dialog in ID-search mode with the current session JSON; its outcome is
     * ignored.
     */
    private void searchID() {
        String session = new Gson().toJson(this.session);
        NXLog.debug("Search ID");
        NPNXComSearchIDPWDialog npnxComSearchIDPWDialog = NPNXComSearchIDPWDialog
                .newInstance(getActivity(), session, NPNXComSearchIDPWDialog.CODE_SEARCH_TYPE_ID);

        npnxComSearchIDPWDialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int result, String detailMessage, Bundle resultData) {

            }
        });

        npnxComSearchIDPWDialog.showDialog(getActivity(), NPNXComSearchIDPWDialog.class.getSimpleName());
    }

    /**
     * Same as searchID except that it requests the password-search mode.
     */
    private void searchPassword() {
        String session = new Gson().toJson(this.session);
        NXLog.debug("Search PW");
        NPNXComSearchIDPWDialog npnxComSearchIDPWDialog = NPNXComSearchIDPWDialog
                .newInstance(getActivity(), session, NPNXComSearchIDPWDialog.CODE_SEARCH_TYPE_PW);

        npnxComSearchIDPWDialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int result, String detailMessage, Bundle resultData) {

            }
        });

        npnxComSearchIDPWDialog.showDialog(getActivity(), NPNXComSearchIDPWDialog.class.getSimpleName());
    }
}
