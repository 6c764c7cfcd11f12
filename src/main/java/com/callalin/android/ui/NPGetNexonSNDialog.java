/*
 * A full-screen login dialog fragment that takes a JSON-encoded session, collects an ID and a
 * password, and sends them through an asynchronous request built by the request factory for that
 * session. onCreate decodes the session and builds the loading dialog. onCreateDialog inflates the
 * layout, localizes the texts and wires the three buttons. While a request is in flight the
 * loading dialog is visible, and that also blocks back navigation. On success the result is
 * serialized to JSON and passed to the registered listener, then the dialog closes; on failure a
 * toast shows the error text.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.dialog.NPDialogFragment;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import kr.co.callalin.toy.android.ui.dialog.NPLoadingDialog;
import kr.co.callalin.toy.api.request.NXToyGetNexonSNRequest;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.request.tools.platforminfo.NXToyPlatformInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import kr.co.callalin.toy.app.NXToyRequestFactory;
import com.callalin.core.session.model.NXToySession;

/**
 * Call setResultListener before the user can log in, because a successful response is delivered
 * only through that listener.
 */
public class NPGetNexonSNDialog extends NPDialogFragment {

    public static final String TAG = "NPGetNexonSNDialog";
    /**
     * Argument key for the session as a JSON string, read once in onCreate.
     */
    public static final String KEY_SESSION = "session";
    /**
     * Bundle key under which a successful result reaches the listener, encoded as JSON.
     */
    public static final String KEY_TOY_RESULT = "toyresult";

    /**
     * Decoded session, used for the login request and, re-encoded with Gson, for the search
     * dialogs.
     */
    private NXToySession session;
    /**
     * Created in onCreate; whether it is showing doubles as the busy flag that onBackPressed
     * checks.
     */
    private NPLoadingDialog progressDialog;
    /**
     * Set in onCreateDialog and used for every later localized string, so nxLogin and searchIDPW
     * rely on the dialog already having been created.
     */
    private String localeCode;

    /**
     * The session string is stored unparsed; onCreate decodes it from the arguments, so a
     * recreated fragment reads the same value back.
     */
    public static NPGetNexonSNDialog newInstance(String session) {
        NPGetNexonSNDialog dialog = new NPGetNexonSNDialog();
        Bundle args = new Bundle();

        args.putInt("android:theme", R.style.ToyDialogTheme);
        args.putString(KEY_SESSION, session);

        dialog.setArguments(args);
        return dialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();

        progressDialog = new NPLoadingDialog(activity);

        // A null or empty argument gives a fresh empty session instead of a failure.
        setSession(getArguments().getString(KEY_SESSION));
    }

    private NPAuthListener resultListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setContentView(R.layout.npgetnexonsn);

        // Stretches the window to fill the screen in both directions.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        final Activity activity = getActivity();

        NXLocale.LOCALE l = NXToyPlatformInfo.getDefaultPlatformInfo().getLocale();
        localeCode = l.getLocaleCode();

        TextView txtTitle = (TextView) dialog.findViewById(R.id.getnexonsn_title);
        final EditText inputIdEditText = (EditText) dialog.findViewById(R.id.nplogin_id);
        final EditText inputPasswordEditText = (EditText) dialog.findViewById(R.id.nplogin_pw);
        Button loginBtn = (Button) dialog.findViewById(R.id.nplogin_login_btn);
        Button searchIDPWBtn = (Button) dialog.findViewById(R.id.nplogin_searchidpw_btn);
        Button closeBtn = (Button) dialog.findViewById(R.id.getnexonsn_close_btn);

        txtTitle.setText(NXLocalizedString.getText(activity, localeCode, R.string.nplogin_login));
        inputIdEditText.setHint(NXLocalizedString.getText(activity, localeCode, R.string.nplogin_id_hint));
        inputPasswordEditText.setHint(NXLocalizedString.getText(activity, localeCode, R.string.nplogin_pw_hint));
        loginBtn.setText(NXLocalizedString.getText(activity, localeCode, R.string.nplogin_login));
        searchIDPWBtn.setText(NXLocalizedString.getText(activity, localeCode, R.string.nplogin_searchidpw_btn));

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw field text is passed on unchanged; nxLogin checks for empty values.
                NPGetNexonSNDialog.this.nxLogin(inputIdEditText.getText().toString(), inputPasswordEditText.getText().toString());
            }
        });

        searchIDPWBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NPGetNexonSNDialog.this.searchIDPW();
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the close button through the same guard as the back key, so it does
                // nothing while a request is running.
                NPGetNexonSNDialog.this.onBackPressed();
            }

        });

        return dialog;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the loading dialog is visible, so the fragment cannot be closed in
        // the middle of a request.
        if (!progressDialog.isShowing()) {
            super.onBackPressed();
        }
    }


    public void setResultListener(NPAuthListener listener) {
        resultListener = listener;
    }

    private void setSession(String sessionValue) {
        // Anything that is not null is parsed as JSON into an NXToySession; otherwise a default
        // session is used.
        if (NXStringUtil.isNotNull(sessionValue)) {
            session = NXJsonUtil.fromObject(sessionValue, NXToySession.class);
        } else {
            session = new NXToySession();
        }
    }

    private void nxLogin(String id, String pw) {
        final Activity activity = getActivity();

        // The ID is checked before the password, so with both fields empty only the need-ID toast
        // appears; nothing is sent until both are filled.
        if (NXStringUtil.isNull(id)) {
            Toast toast = Toast.makeText(activity, NXLocalizedString.getText(activity, localeCode, R.string.nplogin_need_id), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (NXStringUtil.isNull(pw)) {
            Toast toast = Toast.makeText(activity, NXLocalizedString.getText(activity, localeCode, R.string.nplogin_need_pw), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // Shown before the request is built, so the back guard covers the whole call.
            progressDialog.show();

            // The factory returns a general request, which is cast to the concrete type this
            // dialog needs.
            NXToyGetNexonSNRequest loginRequest = (NXToyGetNexonSNRequest) NXToyRequestFactory.createRequest(NXToyRequestType.GetNexonSN, session);
            assert loginRequest != null;

            loginRequest.setListener(new NXToyRequestListener() {

                @Override
                public void onComplete(final NXToyResult result) {

                    // The null and showing checks keep dismiss from running on a dialog that is
                    // not displayed.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // An error code of zero means success; any other value leaves this dialog open
                    // so the user can retry.
                    if (result.errorCode == 0) {
                        Bundle outBundle = new Bundle();
                        outBundle.putString(NPGetNexonSNDialog.KEY_TOY_RESULT, NXJsonUtil.toJsonString(result));

                        NPGetNexonSNDialog.this.resultListener.onResult(result.errorCode, result.errorText, outBundle);
                        NPGetNexonSNDialog.this.dismiss();
                    } else {
                        // The toast is posted to the UI thread, since the thread that calls
                        // onComplete is not fixed by this code.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast toast = Toast.makeText(activity, result.errorText, Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        });
                    }
                }
            });
            // The credentials are set after the listener and just before execAsync, so the
            // listener is already in place when the request runs.
            loginRequest.set(id, pw);
            loginRequest.execAsync();
        }
    }

    private void searchIDPW() {
        final Activity activity = getActivity();

        // The item order fixes the click indexes: 0 opens the ID search and 1 opens the password
        // search.
        final CharSequence[] items = {NXLocalizedString.getText(activity, localeCode, R.string.nplogin_searchid_btn), NXLocalizedString.getText(activity, localeCode, R.string.nplogin_searchpw_btn)};

        AlertDialog dlg = new AlertDialog.Builder(activity).setTitle(NXLocalizedString.getText(activity, localeCode, R.string.nplogin_searchidpw_desc)).setItems(items, new DialogInterface.OnClickListener() {
            // 목록 클릭시 설정
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The session is re-encoded on each click and handed to the search dialog as a
                // string.
                String sessionString = new Gson().toJson(NPGetNexonSNDialog.this.session);

                if (item == 0) {
                    Log.i("Toy", "Search ID");
                    // The second argument selects the search mode and matches the clicked index;
                    // the attached listener ignores the outcome.
                    NPNXComSearchIDPWDialog searchIDPWDialog = NPNXComSearchIDPWDialog.newInstance(sessionString, 0);
                    searchIDPWDialog.setResultListener(new NPAuthListener() {
                        @Override
                        public void onResult(int errorCode, String errorDetail, Bundle bundle) {

                        }
                    });
                    searchIDPWDialog.show(activity.getFragmentManager(), "NPNXComSearchIDPWDialog");
                } else if (item == 1) {
                    Log.i("Toy", "Search PW");
                    // Same path as the ID search, with mode 1 for the password search.
                    NPNXComSearchIDPWDialog searchIDPWDialog = NPNXComSearchIDPWDialog.newInstance(sessionString, 1);
                    searchIDPWDialog.setResultListener(new NPAuthListener() {
                        @Override
                        public void onResult(int errorCode, String errorDetail, Bundle bundle) {

                        }
                    });
                    searchIDPWDialog.show(activity.getFragmentManager(), "NPNXComSearchIDPWDialog");
                }
            }
            // 닫기 버튼 설정
        }).setNegativeButton(NXLocalizedString.getText(activity, localeCode, R.string.nplogin_searchidpw_close_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create();
        // The chooser opens over this dialog, which stays open underneath.
        dlg.show();
    }
}
