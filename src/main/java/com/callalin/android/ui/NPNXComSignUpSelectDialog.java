/*
 * Shows a sign-up choice screen with an email path and a Google path, both using a session
 * restored from the JSON string given to newInstance. onCreate rebuilds that session and the
 * loading dialog before onCreateDialog localizes the labels and wires the buttons. The email path
 * fetches service info asynchronously and then opens a browser page whose needverify query value
 * depends on the reply. The Google path checks Play services and reads the user's name and email,
 * logging in first if that read fails. It then passes them to nxsignup, which opens
 * NPNXComSignUpWebDialog with the session serialized back to JSON.
 */
package com.callalin.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.dialog.NPDialogFragment;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.log.NXLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import kr.co.callalin.toy.android.ui.dialog.NPLoadingDialog;
import kr.co.callalin.toy.api.request.NXToyGetSvcInfoRequest;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.request.tools.platforminfo.NXToyPlatformInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import kr.co.callalin.npaccount.auth.result.NXToyServiceInfoResult;
import kr.co.callalin.toy.app.NXToyRequestFactory;
import com.callalin.core.session.model.NXToySession;

/**
 * A fragment dialog whose Google path depends on a helper injected through setGoogleSignIn; if
 * none was set, tapping the Google button does nothing after the Play services check.
 */
public class NPNXComSignUpSelectDialog extends NPDialogFragment {

    public static final String TAG = "NPNXComSignUpSelectDialog";

    /**
     * Argument key under which newInstance stores the session JSON and onCreate reads it back.
     */
    public static final String KEY_SESSION = "session";
    private NPAuthListener resultListener;
    /**
     * May be null; every Google step below is guarded only by the null check in
     * nxComSignUpByGoogle, so it must be set before that button is tapped.
     */
    private NPGoogleSignIn googleSignIn;
    /**
     * Set in onCreate and not null after it, because setSession falls back to an empty session; it
     * is used as the request context and is also serialized again for the next dialog.
     */
    private NXToySession session;
    /**
     * Shown before the service-info request and dismissed in its callback.
     */
    private NPLoadingDialog progressDialog;

    /**
     * Stores the theme and the raw session JSON as fragment arguments so a recreated fragment gets
     * the same values; parsing waits until onCreate.
     */
    public static NPNXComSignUpSelectDialog newInstance(String session) {
        NPNXComSignUpSelectDialog nxComSignUpSelectDialog = new NPNXComSignUpSelectDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", R.style.ToyDialogTheme);
        bundle.putString(KEY_SESSION, session);

        nxComSignUpSelectDialog.setArguments(bundle);

        return nxComSignUpSelectDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();
        progressDialog = new NPLoadingDialog(activity);

        // Parsing here, before onCreateDialog, means the click handlers that use session always
        // find it set.
        setSession(getArguments().getString(KEY_SESSION));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setContentView(R.layout.nxjoin_select);

        // Widens the window to full screen; without this the dialog keeps its default size around
        // the content.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        final Activity activity = getActivity();
        // Labels follow the platform info's default locale rather than the device locale, and
        // every string below is looked up with this one code.
        NXLocale.LOCALE locale = NXToyPlatformInfo.getDefaultPlatformInfo().getLocale();
        String localeCode = locale.getLocaleCode();

        TextView titleTextView = (TextView) dialog.findViewById(R.id.nxjoin_title);
        TextView goggleSignUpDescTextView = (TextView) dialog.findViewById(R.id.nxjoin_gplus_description);
        Button nxComSignUpByEmail = (Button) dialog.findViewById(R.id.nxjoin_select_email_btn);
        Button nxComSignUpByGoogle = (Button) dialog.findViewById(R.id.nxjoin_select_gplus_btn);
        Button closeButton = (Button)dialog.findViewById(R.id.nxcom_signup_close_btn);

        titleTextView.setText(NXLocalizedString.getText(activity, localeCode, R.string.nplogin_join_btn));
        goggleSignUpDescTextView.setText(NXLocalizedString.getText(activity, localeCode, R.string.nxjoin_gplus_description));
        nxComSignUpByEmail.setText(NXLocalizedString.getText(activity, localeCode, R.string.nxjoin_email_btn));
        nxComSignUpByGoogle.setText(NXLocalizedString.getText(activity, localeCode, R.string.nxjoin_gplus_btn));

        nxComSignUpByEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nxComSignUpByEmail();
            }
        });
        nxComSignUpByGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nxComSignUpByGoogle();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through onBackPressed so that the close button and the back key
                // dismiss the dialog the same way.
                onBackPressed();
            }
        });

        return dialog;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void setResultListener(NPAuthListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setGoogleSignIn(NPGoogleSignIn googleSignIn) {
        this.googleSignIn = googleSignIn;
    }

    /**
     * Shows the loading dialog, builds a GetSvcInfo request bound to the current session and runs
     * it asynchronously; the browser is opened only from the listener, once the reply arrives.
     */
    private void nxComSignUpByEmail() {

        if(progressDialog != null){
            progressDialog.show();
        }

        NXToyGetSvcInfoRequest svcInfoRequest = (NXToyGetSvcInfoRequest) NXToyRequestFactory.createRequest(NXToyRequestType.GetSvcInfo, session);

        if(svcInfoRequest != null){

            svcInfoRequest.setListener(new NXToyRequestListener() {
                @Override
                public void onComplete(final NXToyResult result) {

                    // Dismissed before the detach check so the spinner is cleared even when the
                    // reply is then dropped.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // getActivity() is null once the fragment is detached, so a reply that arrives
                    // after the dialog is gone is dropped here.
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    // The request completes asynchronously, so opening the browser is posted to
                    // the UI thread of the activity captured just above.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            NXToyServiceInfoResult.ResultSet resultSet = ((NXToyServiceInfoResult) result).result;
                            //가입 페이지로 이동해야함.
                            if (result.errorCode == 0) {
                                // needverify is "1" only when the reply succeeded and nxkATL
                                // equals 2, so an nxkATL of 2 gives needverify=1, and 0 or 1 gives
                                // needverify=0.
                                Uri url = Uri.parse("https://member.example/mobile/join/mobilejoin.aspx?accesscode=218&pagetype=1&needverify=" + (2 == resultSet.nxkATL? "1" : "0"));

                                Intent web = new Intent(Intent.ACTION_VIEW, url);

                                Bundle b = new Bundle();
                                b.putBoolean("create_new_tab", true);
                                web.putExtras(b);
                                activity.startActivity(web);

                            }else{

                                // A failed request still sends the user to the same page, only
                                // with needverify fixed at 0, so sign-up is never blocked by this
                                // lookup.
                                Uri url = Uri.parse("https://member.example/mobile/join/mobilejoin.aspx?accesscode=218&pagetype=1&needverify=0");

                                Intent web = new Intent(Intent.ACTION_VIEW, url);

                                Bundle b = new Bundle();
                                b.putBoolean("create_new_tab", true);
                                web.putExtras(b);
                                activity.startActivity(web);
                            }

                        }
                    });
                }
            });

            svcInfoRequest.execAsync();
        }
    }



    /**
     * Runs in up to three steps: check Play services, try to read the current user's info, and
     * only if that fails, log in and read again.
     */
    public void nxComSignUpByGoogle() {

        final Activity activity = getActivity();

        int playServicetv = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);

        if (playServicetv != ConnectionResult.SUCCESS) {
            // A user-resolvable problem shows the library's own error dialog; any other result is
            // only logged, and the user sees nothing.
            if (GoogleApiAvailability.getInstance().isUserResolvableError(playServicetv)) {
                Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, playServicetv, 9001);
                dialog.show();
            } else {
                Log.i("GooglePlusLogin", "This device is not supported.");
            }
        }else{
            if(googleSignIn != null) {

                // The first read reuses a sign-in that already exists, so a user who is signed in
                // skips the login screen and is never logged out in this path.
                googleSignIn.getUserInfo(activity, new NPAuthListener() {

                            @Override
                            public void onResult(int errorCode, String errorDetail, Bundle bundle) {

                                 NXLog.debug("getUserInfo errorCode = " + errorCode);
                                if(errorCode == 0){

                                    nxsignup(bundle.getString("KEY_PERSON_NAME"), bundle.getString("KEY_EMAIL"));

                                }else{

                                    // The first read failed, so the user is asked to sign in and
                                    // the info is read again afterwards.
                                    googleSignIn.login(activity, new NPAuthListener() {

                                                @Override
                                                public void onResult(int errorCode, String errorDetail, Bundle bundle) {

                                                    // The locale is looked up only for the failure
                                                    // toasts below.
                                                    NXLocale.LOCALE locale = NXToyPlatformInfo.getDefaultPlatformInfo().getLocale();

                                                    if(errorCode == 0){
                                                        googleSignIn.getUserInfo(activity,
                                                                new NPAuthListener() {

                                                                    @Override
                                                                    public void onResult(int errorCode, String errorDetail, Bundle bundle) {

                                                                        if(errorCode == 0) {
                                                                            nxsignup(bundle.getString("KEY_PERSON_NAME"), bundle.getString("KEY_EMAIL"));
                                                                            //회원가입 페이지 이동.
                                                                        }else {
                                                                            Toast.makeText(activity, NXLocalizedString.getText(activity, locale.getLocaleCode(), R.string.nxjoin_gplus_read_userinfo_fail), Toast.LENGTH_SHORT).show();
                                                                        }
                                                                        // Logs out after the second read whether or not it
                                                                        // succeeded, so an account signed in during this
                                                                        // flow does not stay signed in.
                                                                        googleSignIn.logout(activity, null);
                                                                    }
                                                                });
                                                    }else {
                                                        Toast.makeText(activity, NXLocalizedString.getText(activity, locale.getLocaleCode(), R.string.nxjoin_gplus_read_userinfo_fail), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                    );
                                }
                            }
                        }
                );

            }
        }
    }

    /**
     * Checks the name and email, serializes the session and opens the web sign-up dialog; if the
     * user info is incomplete, only a toast is shown.
     */
    private void nxsignup(String nickname, String accountName){


        Log.d("PLUSInfo", nickname + " " + accountName);

        final Activity activity = getActivity();


        // Either value missing, for example a profile with no name, stops here with the
        // read-failure toast and no dialog.
        if (nickname == null || accountName == null){
            NXLocale.LOCALE locale = NXToyPlatformInfo.getDefaultPlatformInfo().getLocale();

            Toast.makeText(activity, NXLocalizedString.getText(activity, locale.getLocaleCode(), R.string.nxjoin_gplus_read_userinfo_fail), Toast.LENGTH_SHORT).show();
            return;
        }

        // Converted back to JSON because the next dialog takes its session as a string argument,
        // just as this one does.
        String sessionString = new Gson().toJson(session);

        // Argument order differs from this method's parameters: accountName becomes the emailId
        // argument and nickname the nickname argument.
        NPNXComSignUpWebDialog npDialog = NPNXComSignUpWebDialog.newInstance(sessionString, accountName, nickname);
        npDialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                // Any nonzero result from the web sign-up logs the Google account out, so the next
                // attempt starts from a fresh sign-in.
                if (errorCode != 0) {
                    googleSignIn.logout(activity, null);
                }
            }
        });
       npDialog.show(activity.getFragmentManager(), "NPNXComSignUpWebDialog");

        //회원가입 페이지 이동.
    }

    /**
     * A null or empty value, as NXStringUtil judges it, gives a new blank session instead of a
     * parse attempt.
     */
    private void setSession(String sessionJson) {

        if(NXStringUtil.isNotNull(sessionJson)){

            session = NXJsonUtil.fromObject(sessionJson, NXToySession.class);

        }else{
            session = new NXToySession();
        }
    }
}
