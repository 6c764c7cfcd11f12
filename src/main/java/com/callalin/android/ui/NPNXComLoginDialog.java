/*
 * Shows a full-screen id and password form and turns a submit into one of two async requests,
 * chosen by the mode passed through newInstance. In CODE_USING_TYPE_GET_NPSN mode it sends an npsn
 * lookup at once; in every other mode it sends a login request after a two-second wait. The
 * session parsed from the extra-data argument in onCreate goes with each request. That session and
 * the request result, both as JSON strings, go back to the NPAuthListener set through
 * setResultListener. A loading dialog built in onCreate covers each pending request and blocks the
 * back action. Side buttons open the id/pw search, sign-up and user-auth web dialogs, each given
 * the session as JSON.
 */
package com.callalin.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.dialog.NPDialogFragment;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import kr.co.callalin.toy.android.ui.dialog.NPLoadingDialog;
import kr.co.callalin.toy.api.request.NXToyEncryptForNXKRealNameAuthentication;
import kr.co.callalin.toy.api.request.NXToyGetNpsnRequest;
import kr.co.callalin.toy.api.request.NXToyLoginRequest;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.request.tools.platforminfo.NXToyPlatformInfo;
import kr.co.callalin.toy.api.result.NXToyLoginResult;
import kr.co.callalin.npaccount.auth.result.NXToyNXKEncryptResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import kr.co.callalin.toy.app.NXToyRequestFactory;
import com.callalin.core.session.model.NXToySession;

public class NPNXComLoginDialog extends NPDialogFragment {
    public static final String TAG = "NPNXComLoginDialog";
    /**
     * Argument keys read in onCreate; KEY_TOY_RESULT and KEY_TOY_SESSION name the JSON strings
     * placed in the Bundle handed to the result listener.
     */
    public static final String KEY_MODE = "mode";
    public static final String KEY_EXTRA_DATA = "extraData";
    public static final String KEY_TOY_RESULT = "toyresult";
    public static final String KEY_TOY_SESSION = "toysession";

    /**
     * Values for KEY_MODE. Only CODE_USING_TYPE_GET_NPSN changes behavior here: it hides sign-up
     * and swaps the login request for the npsn request, so recovery acts like login.
     */
    public static final int CODE_USING_TYPE_LOGIN = 0;
    public static final int CODE_USING_TYPE_GET_NPSN = 1;
    public static final int CODE_USING_TYPE_RECOVERY = 2;

    private NPGoogleSignIn googleSignIn;
    /**
     * Stays at login until onCreate reads KEY_MODE, which happens before onCreateDialog checks it.
     */
    private int mode = CODE_USING_TYPE_LOGIN;
    /**
     * Filled in onCreateDialog from the default platform info; every localized lookup, including
     * validation toasts and alerts, reads it afterwards.
     */
    private String localeCode;

    /**
     * Callback for the cancel code, for success and for the error codes the request handlers
     * forward, each with a Bundle of JSON strings.
     */
    private NPAuthListener resultListener;
    /**
     * Session sent with every request and serialized into each result Bundle and child dialog
     * argument; it is assigned only by setSession in onCreate.
     */
    private NXToySession session;
    /**
     * Created in onCreate; whether it is showing decides if onBackPressed acts, and each request
     * shows it and dismisses it.
     */
    private NPLoadingDialog progressDialog;


    /**
     * Packs the theme, mode and extra data into the fragment arguments so they survive fragment
     * re-creation; extraData is the session JSON parsed by setSession and may be empty for a fresh
     * session.
     */
    public static NPNXComLoginDialog newInstance(final int mode, final String extraData) {
        NPNXComLoginDialog nxComLoginDialog = new NPNXComLoginDialog();
        Bundle b = new Bundle();
        b.putInt("android:theme", R.style.ToyDialogTheme);
        b.putInt(KEY_MODE, mode);
        b.putString(KEY_EXTRA_DATA, extraData);
        nxComLoginDialog.setArguments(b);
        return nxComLoginDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Activity activity = getActivity();
        // A missing key falls back to login mode.
        mode = getArguments().getInt(KEY_MODE, CODE_USING_TYPE_LOGIN);
        this.progressDialog = new NPLoadingDialog(activity);

        // A missing extra-data key yields an empty string, which setSession turns into a new
        // default session.
        setSession(getArguments().getString(KEY_EXTRA_DATA, ""));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setContentView(R.layout.nplogin);

        // Setup Dialog UI //

        Window windowDialog = dialog.getWindow();
        windowDialog.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final Activity activity = getActivity();
        // The locale is read here rather than in onCreate, so localeCode becomes usable only once
        // the dialog is built.
        NXLocale.LOCALE locale = NXToyPlatformInfo.getDefaultPlatformInfo().getLocale();
        localeCode = locale.getLocaleCode();
        TextView title = (TextView) dialog.findViewById(R.id.nplogin_title);
        final EditText inputId = (EditText) dialog.findViewById(R.id.nplogin_id);
        final EditText inputPw = (EditText) dialog.findViewById(R.id.nplogin_pw);
        Button loginButton = (Button) dialog.findViewById(R.id.nplogin_login_btn);
        Button recoveryButton = (Button) dialog.findViewById(R.id.nplogin_recovery_btn);
        Button signUpButton = (Button) dialog.findViewById(R.id.nplogin_join_btn);
        Button searchIdNPwButton = (Button) dialog.findViewById(R.id.nplogin_searchidpw_btn);
        Button closeButton = (Button) dialog.findViewById(R.id.nxcom_login_close_btn);


        title.setText(NXLocalizedString.getText(activity, localeCode, R.string.nplogin_login));
        inputId.setHint(NXLocalizedString.getText(activity, localeCode, R.string.nplogin_id_hint));
        inputPw.setHint(NXLocalizedString.getText(activity, localeCode, R.string.nplogin_pw_hint));
        loginButton.setText(NXLocalizedString.getText(activity, localeCode, R.string.nplogin_login));
        recoveryButton.setText(NXLocalizedString.getText(activity, localeCode, R.string.nxlogin_recover_btn));
        signUpButton.setText(NXLocalizedString.getText(activity, localeCode, R.string.nxjoin_description));
        searchIdNPwButton.setText(NXLocalizedString.getText(activity, localeCode, R.string.nplogin_searchidpw_btn));

        // Prefills the id saved by the last successful login and moves focus to the password; the
        // empty default leaves the form as laid out.
        String lastId = getLastNexonComID();
        if (NXStringUtil.isNotNull(lastId)) {
            inputId.setText(lastId);
            inputPw.requestFocus();
        }

        // Hint asking the keyboard to start in English input for the id field.
        inputId.setPrivateImeOptions("defaultInputmode=english;");

        // In npsn lookup mode sign-up is hidden, while id/pw search stays available.
        if (mode == CODE_USING_TYPE_GET_NPSN) {
            dialog.findViewById(R.id.nplogin_join_btn).setVisibility(View.GONE);
        }

        // Passes the raw field texts; onLogin validates them and picks the request by mode.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogin(inputId.getText().toString(), inputPw.getText().toString());
            }
        });

        searchIdNPwButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchIDPW();
            }
        });

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUpNXCom();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through the same cancel path as back, so the listener gets the cancel
                // result unless a request is loading.
                onBackPressed();
            }
        });

        // End Setup Dialog UI //

        return dialog;
    }

    /**
     * While the loading dialog is showing, back does nothing, so a pending request cannot be
     * abandoned. Otherwise the listener, if set, receives code 90201 with a serialized NXToyResult
     * under KEY_TOY_RESULT, and only then is the call handed to the base class.
     */
    @Override
    public void onBackPressed() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (resultListener != null) {
                Bundle bundle = new Bundle();
                bundle.putString(KEY_TOY_RESULT, NXJsonUtil.toJsonString(new NXToyResult(90201, "user canceled", "")));
                resultListener.onResult(90201, "user cancel", bundle);
            }
            super.onBackPressed();
        }
    }

    /**
     * Stored only to pass on to the sign-up selection dialog.
     */
    public void setGoogleSignIn(NPGoogleSignIn googleSignIn) {
        this.googleSignIn = googleSignIn;
    }

    public void setResultListener(NPAuthListener listener) {
        resultListener = listener;
    }

    /**
     * Parses session JSON such as the strings this class builds with NXJsonUtil or Gson; input
     * that NXStringUtil.isNotNull rejects gives a new default session instead.
     */
    private void setSession(final String extraData) {
        if (NXStringUtil.isNotNull(extraData)) {
            session = NXJsonUtil.fromObject(extraData, NXToySession.class);
        } else {
            session = new NXToySession();
        }
    }

    /**
     * Writes the id under key nxid in the nxinfo preferences opened with mode 0 (private), saved
     * asynchronously by apply; called only after a login with error code 0.
     */
    private void saveLastNexonComID(final String id) {
        getActivity().getSharedPreferences("nxinfo", 0).edit().putString("nxid", id).apply();
    }

    /**
     * Returns an empty string until a login has succeeded and saved an id.
     */
    private String getLastNexonComID() {
        return getActivity().getSharedPreferences("nxinfo", 0).getString("nxid", "");
    }

    /**
     * 넥슨닷컴 로그인
     */
    private void onLogin(final String id, final String pw) {
        // Nothing is sent when validation fails, because checkIDPW has already shown its toast.
        if (checkIDPW(id, pw)) {
            if (mode == CODE_USING_TYPE_GET_NPSN) {
                getNXUserNPSN(id, pw);
            } else {
                sleepAfterNXLogin(id, pw);
            }
        }
    }

    /**
     * 유효성 체크
     */
    private boolean checkIDPW(final String id, String pw) {
        // Checks the id before the password, so only one centered toast appears, naming the first
        // empty field; returns true only when both are non-empty.
        boolean check = false;
        final Activity activity = getActivity();

        // whether id is empty
        if (NXStringUtil.isNull(id)) {
            Toast toast = Toast.makeText(activity, NXLocalizedString.getText(activity, localeCode, R.string.nplogin_need_id), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }

        // whether pw is empty
        if (NXStringUtil.isNull(pw)) {
            Toast toast = Toast.makeText(activity, NXLocalizedString.getText(activity, localeCode, R.string.nplogin_need_pw), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        }

        check = true;
        return check;
    }

    /**
     * 특정시간 이후에 로그인 Request 보내는 임시 Thread
     */
    private void sleepAfterNXLogin(final String id, final String pw) {
        // Showing the loader first also blocks back during the wait; the two-second sleep runs on
        // a new background thread so the UI stays responsive.
        progressDialog.show();
        Thread thread = new Thread(new Runnable() {
            public void run() {

                try {
                    // An interrupt only prints the trace and cuts the wait short; the login still
                    // proceeds.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The request must be started on the UI thread. getActivity() is read after the
                // delay; if the fragment has been detached by then, the login is dropped.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Checks again because the fragment can detach between posting the
                        // runnable and its running.
                        if (getActivity() != null) {
                            nxLogin(id, pw);
                        }
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * NXLogin 로그인 시작
     */
    private void nxLogin(final String id, final String pw) {
        // Captured once; the completion callback posts its handling to this activity.
        final Activity activity = getActivity();

        // Avoids a second show when sleepAfterNXLogin has already shown the loader.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // Built by the factory with the shared session; the cast relies on LoginWithNX producing
        // an NXToyLoginRequest, and set receives 1 as its third argument, as in the npsn request.
        NXToyLoginRequest request = (NXToyLoginRequest) NXToyRequestFactory.createRequest(NXToyRequestType.LoginWithNX, session);
        assert request != null;
        request.set(id, pw, 1);
        request.setListener(new NXToyRequestListener() {
            @Override
            public void onComplete(final NXToyResult result) {

                // Handling is posted to the UI thread because it dismisses dialogs, shows alerts
                // and raises toasts.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();

                        // Code 0 saves the id, returns both JSON strings with code 0 and closes
                        // the form. Code 2012 asks whether to continue to the user-auth flow.
                        // Codes 1301, 1202 and 1201 go to the listener with their text and close
                        // the form. Any other code shows a long toast and leaves the form open to
                        // retry.
                        if (result.errorCode == 0) {
                            saveLastNexonComID(id);
                            Bundle bundle = new Bundle();
                            bundle.putString(KEY_TOY_RESULT, NXJsonUtil.toJsonString(result));
                            bundle.putString(KEY_TOY_SESSION, NXJsonUtil.toJsonString(session));
                            resultListener.onResult(0, "", bundle);
                            dismiss();
                        } else if (result.errorCode == 2012) {

                            String alertTitle = NXLocalizedString.getText(activity, localeCode, R.string.alert);
                            String alertMessage = NXLocalizedString.getText(activity, localeCode, R.string.nxauth2_text);
                            String alertNo = NXLocalizedString.getText(activity, localeCode, R.string.no);
                            String alertYes = NXLocalizedString.getText(activity, localeCode, R.string.yes);
                            AlertDialog alert = new AlertDialog.Builder(activity)
                                    .setTitle(alertTitle)
                                    .setMessage(alertMessage)
                                    .setNegativeButton(alertNo, null)
                                    .setNeutralButton(alertYes, new android.content.DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The loader is shown again and stays up until the
                                            // encrypt request completes, which also blocks back
                                            // meanwhile; No simply closes the alert and leaves the
                                            // form as it was.
                                            progressDialog.show();
                                            processGoNXAuth(result);
                                        }
                                    }).create();
                            alert.show();
                        } else if (result.errorCode == 1301 || result.errorCode == 1202 || result.errorCode == 1201) {
                            Bundle bundle = new Bundle();
                            bundle.putString(KEY_TOY_RESULT, NXJsonUtil.toJsonString(result));
                            bundle.putString(KEY_TOY_SESSION, NXJsonUtil.toJsonString(session));
                            resultListener.onResult(result.errorCode, result.errorText, bundle);
                            dismiss();
                        } else {
                            Toast.makeText(activity, result.errorText, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        request.execAsync();
    }

    /**
     * 넥슨닷컴 타입의 유저 인증 프로세스
     */
    private void processGoNXAuth(NXToyResult result) {
        // Builds a separate session from the login result's npSN, npToken and umKey, with type 1
        // and the current session's service id, and leaves this dialog's own session unchanged. It
        // then asks for an encrypted value for that session. On code 0 the value and the original
        // session JSON open NPNXComUserAuthWebDialog, whose listener discards outcomes; otherwise
        // a short toast shows the error text.
        final NXToyLoginResult toyLoginResult = (NXToyLoginResult) result;
        NXToySession toySession = new NXToySession();
        toySession.setNpsn(toyLoginResult.result.npSN);
        toySession.setNPToken(toyLoginResult.result.npToken);
        toySession.setUMKey(toyLoginResult.result.umKey);
        toySession.setType(1);
        toySession.setServiceId(this.session.getServiceId());
        NXToyEncryptForNXKRealNameAuthentication request = (NXToyEncryptForNXKRealNameAuthentication) NXToyRequestFactory.createRequest(NXToyRequestType.EncryptForNXKRealNameAuthentication, toySession);

        if (request != null) {
            request.setListener(new NXToyRequestListener() {
                @Override
                public void onComplete(NXToyResult result) {
                    // The cast relies on EncryptForNXKRealNameAuthentication producing an
                    // NXToyNXKEncryptResult.
                    final NXToyNXKEncryptResult encryptResult = (NXToyNXKEncryptResult) result;

                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Closes the loader shown by the alert's yes button before either
                            // branch runs.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            if (encryptResult.errorCode == 0) {
                                Gson gson = new Gson();
                                // The web dialog receives the dialog's original session, not the
                                // toySession sent with the encrypt request.
                                String json = gson.toJson(session);
                                NPNXComUserAuthWebDialog nxComUserAuthWebDialog = NPNXComUserAuthWebDialog.newInstance(encryptResult.result.encrypt, json);
                                nxComUserAuthWebDialog.setResultListener(new NPAuthListener() {
                                    @Override
                                    public void onResult(int errorCode, String errorDetail, Bundle extraData) {
                                    }
                                });
                                nxComUserAuthWebDialog.show(activity.getFragmentManager(), "NPNXComUserAuthWebDialog");
                            } else {
                                Toast.makeText(activity, encryptResult.errorText, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
            request.execAsync();
        }
    }

    /**
     * 유저 NPSN 호출
     */
    private void getNXUserNPSN(final String id, final String pw) {
        // Sends at once, without the two-second wait used for login. Codes 0 and 1203 go to the
        // listener with both JSON strings and close the form; any other code shows a long toast
        // and keeps the form open.
        progressDialog.show();
        NXToyGetNpsnRequest npRequest = (NXToyGetNpsnRequest) NXToyRequestFactory.createRequest(NXToyRequestType.GetNpsnWithNX, session);
        assert npRequest != null;
        npRequest.set(id, pw, 1);
        npRequest.setListener(new NXToyRequestListener() {
            @Override
            public void onComplete(final NXToyResult result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                Bundle bundle = new Bundle();
                bundle.putString(KEY_TOY_RESULT, NXJsonUtil.toJsonString(result));
                bundle.putString(KEY_TOY_SESSION, NXJsonUtil.toJsonString(session));
                if (result.errorCode == 0) {
                    resultListener.onResult(0, result.errorText, bundle);
                    dismiss();
                } else if (result.errorCode == 1203) {
                    resultListener.onResult(result.errorCode, result.errorText, bundle);
                    dismiss();
                } else {

                    // Only the toast is posted to the UI thread; a detached fragment shows no
                    // message.
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, result.errorText, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
        npRequest.execAsync();
    }

    /**
     * ID / PW 찾기
     */
    private void searchIDPW() {
        final Activity activity = getActivity();
        // Positions 0 and 1 of this list match CODE_SEARCH_TYPE_ID and CODE_SEARCH_TYPE_PW, so the
        // tapped index selects the search type directly; reordering the items means changing those
        // constants with them.
        CharSequence[] items = new CharSequence[]{NXLocalizedString.getText(activity, localeCode, R.string.nplogin_searchid_btn), NXLocalizedString.getText(activity, localeCode, R.string.nplogin_searchpw_btn)};
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(NXLocalizedString.getText(activity, localeCode, R.string.nplogin_searchidpw_desc))
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        NPNXComSearchIDPWDialog nxComSearchIDPWDialog;
                        Gson gson = new Gson();
                        // Each child dialog gets a JSON copy of the session as it is now.
                        String json = gson.toJson(session);
                        if (item == NPNXComSearchIDPWDialog.CODE_SEARCH_TYPE_ID) {
                            Log.i("Toy", "Search ID");
                            nxComSearchIDPWDialog = NPNXComSearchIDPWDialog.newInstance(json, NPNXComSearchIDPWDialog.CODE_SEARCH_TYPE_ID);
                            // The child's listener discards results, so this form hears nothing
                            // back from the search.
                            nxComSearchIDPWDialog.setResultListener(new NPAuthListener() {
                                @Override
                                public void onResult(int errorCode, String errorDetail, Bundle extraData) {
                                }
                            });
                            nxComSearchIDPWDialog.show(activity.getFragmentManager(), NPNXComSearchIDPWDialog.TAG);
                        } else if (item == NPNXComSearchIDPWDialog.CODE_SEARCH_TYPE_PW) {
                            Log.i("Toy", "Search PW");
                            nxComSearchIDPWDialog = NPNXComSearchIDPWDialog.newInstance(json, NPNXComSearchIDPWDialog.CODE_SEARCH_TYPE_PW);
                            nxComSearchIDPWDialog.setResultListener(new NPAuthListener() {
                                @Override
                                public void onResult(int errorCode, String errorDetail, Bundle extraData) {
                                }
                            });
                            nxComSearchIDPWDialog.show(activity.getFragmentManager(), NPNXComSearchIDPWDialog.TAG);
                        }
                    }
                })
                .setNegativeButton(NXLocalizedString.getText(activity, localeCode, R.string.nplogin_searchidpw_close_btn), new DialogInterface.OnClickListener() {
                    // Empty handler; the alert closes itself when the button is tapped, and the
                    // login form stays open.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        alertDialog.show();
    }

    /**
     * 회원가입 (넥슨닷컴)
     */
    public void signUpNXCom() {
        // Opens the sign-up selection dialog with the session JSON and the stored Google sign-in,
        // which is null unless setGoogleSignIn was called; its results are discarded here.
        Gson gson = new Gson();
        String json = gson.toJson(session);
        NPNXComSignUpSelectDialog nxComSignUpSelectDialog = NPNXComSignUpSelectDialog.newInstance(json);
        nxComSignUpSelectDialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle extraData) {
            }
        });
        nxComSignUpSelectDialog.setGoogleSignIn(googleSignIn);
        nxComSignUpSelectDialog.show(getActivity().getFragmentManager(), "NPNXComSignUpSelectDialog");
    }
}
