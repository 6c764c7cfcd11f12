/*
 * Shows a dialog that lets the user choose between signing up by email or by Google account.
 * newInstance stores the theme and a session JSON string as fragment arguments. onCreateDialog
 * turns the session back into an object and reads the locale, and createView then uses that locale
 * for the labels and wires the buttons. The email path asks the server for service info and then
 * opens a browser page. The Google path checks Play Services, gets the account's name and email
 * (logging in first if the first read fails), and hands them with the re-serialized session to
 * NPNXComSignUpWebDialog.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.callalin.core.log.NXLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import kr.co.callalin.android.sns.nxcom.ui.view.NXPNexonSignUpView;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.request.NXToyGetSvcInfoRequest;
import kr.co.callalin.npaccount.auth.result.NXToyServiceInfoResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * Description : 회원가입 방법(이메일 / Google) 선택 화면 기능을 제공하는 클래스 입니다.<br/>
 */
public class NPNXComSignUpSelectDialog extends NPDialogBase {
    public static final String TAG = "NPNXComSignUpSelectDialog";
    /**
     * The same key is written in newInstance and read in onCreateDialog, so the two must stay
     * identical.
     */
    public static final String KEY_SESSION = "session";

    /**
     * Set once in onCreateDialog and used only by createView for the button and description text;
     * the toasts on the Google path read the locale from preferences again.
     */
    private String localeCode;
    private NPAuthListener resultListener;
    /**
     * Never null once onCreateDialog has run, because setSession falls back to an empty
     * NXToySession.
     */
    private NXToySession session;

    /**
     * Injected through setGoogleSignIn; when it is still null, tapping the Google button has no
     * effect once Play Services are available.
     */
    private NPGoogleSignIn googleSignIn;

    /**
     * 회원가입 방법 선택 화면 기능을 제공하는 클래스의 인스턴스를 생성합니다.
     * @param activity 화면을 표시할 {@linkplain Activity 액티비티}.
     * @param session 유효세션 값.
     */
    public static NPNXComSignUpSelectDialog newInstance(Activity activity, String session){
        NPNXComSignUpSelectDialog nxComSignUpSelectDialog = new NPNXComSignUpSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putString(KEY_SESSION, session);

        // Fragment arguments are kept by the framework when the fragment is recreated, which is
        // why session and theme travel this way rather than through fields.
        nxComSignUpSelectDialog.setArguments(bundle);

        return nxComSignUpSelectDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // When the base dialog is null, the fragment dismisses itself and session and localeCode
        // stay unset.
        if(dialog != null){
            setSession(getArguments().getString(KEY_SESSION));
            localeCode = NXToyCommonPreferenceController.getInstance().getLocale();
        }else{
            dismiss();
            dialog = null;
        }


        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // In the DialogFragment lifecycle onCreateDialog runs before onCreateView, so localeCode
        // is already filled when createView reads it.
        return createView();
    }

    private NXPNexonSignUpView createView(){

        // The cast requires the root element of this layout to be an NXPNexonSignUpView; it is
        // inflated without a parent because the dialog hosts it.
        NXPNexonSignUpView nexonSignUpView = (NXPNexonSignUpView)View.inflate(getActivity(),R.layout.nxp_nexon_sign_up_view, null);
        nexonSignUpView.setDescriptionText(NXLocalizedString.getText(getActivity(), localeCode, R.string.nxjoin_gplus_description));
        nexonSignUpView.setEmailSignUpButton(NXLocalizedString.getText(getActivity(), localeCode, R.string.nxjoin_email_btn),
        new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                nxComSignUpByEmail();
            }
        });
        nexonSignUpView.setGoogleSignUpButton(NXLocalizedString.getText(getActivity(), localeCode, R.string.nxjoin_gplus_btn),
        new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
               nxComSignUpByGoogle();
            }
        });
        // The close button and the back button both end in onBackPressed, so they behave the same.
        nexonSignUpView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onBackPressed();
            }
        });

        nexonSignUpView.setOnBackButtonClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onBackPressed();
            }
        });
        return nexonSignUpView;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * 결과를 전달받을 Listener를 설정하는 메소드 입니다.<br/>
     * @param resultListener 진행 결과를 반환하는 Listener.
     */
    public void setResultListener(NPAuthListener resultListener) {
        this.resultListener = resultListener;
    }


    public void setGoogleSignIn(NPGoogleSignIn googleSignIn) {
        this.googleSignIn = googleSignIn;
    }

    private void nxComSignUpByEmail(){
        // progressDialog may be null, so both showing and dismissing it are guarded.
        if(progressDialog !=null){
            progressDialog.show();
        }

        NXToyGetSvcInfoRequest getSvcInfoRequest = new NXToyGetSvcInfoRequest();
        NXToyRequestPostman.getInstance().postRequest(getSvcInfoRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // The progress indicator is dismissed first, so it also disappears when the
                // fragment has already lost its activity.
                if(progressDialog !=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

                final NXToyResult r = result;
                final Activity activity = getActivity();
                // The reply can arrive after the fragment has been detached; getActivity then
                // returns null and the result is dropped without opening anything.
                if (activity == null) {
                    return;
                }

                // Reading the result and starting the browser both happen on the activity's UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        NXToyServiceInfoResult.ResultSet r_result_set = ((NXToyServiceInfoResult) r).result;
                        // Only a successful reply can set needverify to 1. For example, nxkATL 2
                        // gives needverify=1, nxkATL 1 gives needverify=0, and any error code
                        // always gives needverify=0.
                        if (r.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                            // needverify is 1 only when nxkATL is 2
                            Uri url = Uri.parse("https://member.account.example/mobile/join/mobilejoin.aspx?accesscode=218&pagetype=1&needverify=" + (r_result_set.nxkATL == 2 ? "1" : "0"));
                            Intent modifyInfoPage = new Intent(Intent.ACTION_VIEW, url);
                            Bundle bundle = new Bundle();
                            // The create_new_tab extra is added to the VIEW intent together with
                            // the URL; both branches build the intent the same way.
                            bundle.putBoolean("create_new_tab", true);
                            modifyInfoPage.putExtras(bundle);
                            activity.startActivity(modifyInfoPage);
                        } else {
                            Uri url = Uri.parse("https://member.account.example/mobile/join/mobilejoin.aspx?accesscode=218&pagetype=1&needverify=" + 0);
                            Intent modifyInfoPage = new Intent(Intent.ACTION_VIEW, url);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("create_new_tab", true);
                            modifyInfoPage.putExtras(bundle);
                            activity.startActivity(modifyInfoPage);
                        }
                    }
                });
            }
        });
    }

    public void nxComSignUpByGoogle(){

        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity());
        // Any result other than ConnectionResult.SUCCESS stops the Google path before the sign-in
        // helper is touched.
        if (result != ConnectionResult.SUCCESS) {
            // A resolvable error shows Google's own error dialog; an unresolvable one is only
            // logged, with no message to the user.
            if (GoogleApiAvailability.getInstance().isUserResolvableError(result)) {
                GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), result, 9001).show();
            } else {
                Log.i("GooglePlusLogin", "This device is not supported.");
            }
        } else {
            if(googleSignIn != null){
                // The first getUserInfo reuses an account that is already signed in; only when it
                // fails does the code call login and then read the user info a second time.
                googleSignIn.getUserInfo(getActivity(),new NPAuthListener() {
                    @Override
                    public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                        NXLog.debug("getUserInfo errorCode = " + errorCode);
                        if( errorCode == NXToyErrorCode.SUCCESS.getCode() ) {
                            nxsignup(bundle.getString("KEY_PERSON_NAME"), bundle.getString("KEY_EMAIL"));
                        } else {
                            googleSignIn.login(getActivity(), new NPAuthListener() {
                                @Override
                                public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                                    final NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();
                                    if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                                        googleSignIn.getUserInfo(getActivity(), new NPAuthListener() {
                                            @Override
                                            public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                                                if( errorCode == NXToyErrorCode.SUCCESS.getCode() ) {
                                                    nxsignup(bundle.getString("KEY_PERSON_NAME"), bundle.getString("KEY_EMAIL"));
                                                } else {
                                                    Toast.makeText(getActivity(), NXLocalizedString.getText(getActivity(), commonPreferenceController.getLocale(),R.string.nxjoin_gplus_read_userinfo_fail), Toast.LENGTH_SHORT).show();
                                                }
                                                // After the second read the Google session is logged
                                                // out whether the read succeeded or not. On the
                                                // first-read success path the logout instead depends
                                                // on the sign-up web dialog's result.
                                                googleSignIn.logout(getActivity(),null);
                                            }
                                        });
                                    } else {
                                        Toast.makeText(getActivity(), NXLocalizedString.getText(getActivity(), commonPreferenceController.getLocale(), R.string.nxjoin_gplus_read_userinfo_fail), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * nickname comes from KEY_PERSON_NAME and accountName from KEY_EMAIL. They are passed to
     * newInstance in the order emailId, nickName, so accountName goes first.
     */
    private void nxsignup(final String nickname, final String accountName ) {
        Log.d("PLUSInfo", nickname + " " + accountName);

        // If either value is null the web dialog is not opened, and the same read-failure toast is
        // shown as on the login path.
        if (nickname != null && accountName != null ) {
            // The web dialog takes the session as a string, so the object parsed in setSession is
            // turned back into JSON here.
            String sessionString = new Gson().toJson(this.session);
            NPNXComSignUpWebDialog nxComSignUpWebDialog = NPNXComSignUpWebDialog.newInstance(getActivity(),sessionString,accountName,nickname);
            nxComSignUpWebDialog.setResultListener(new NPAuthListener() {
                @Override
                public void onResult(int errorCode, String errorDetail, Bundle bundle) {
                    // Any non-success result from the sign-up web dialog logs out of Google; on
                    // success the Google sign-in is left as it is.
                    if(errorCode!= NXToyErrorCode.SUCCESS.getCode()){
                        googleSignIn.logout(getActivity(),null);
                    }

                }
            });

            nxComSignUpWebDialog.showDialog(getActivity(),"NPNXComSignUpWebDialog");

        } else {
            Toast.makeText(getActivity(), NXLocalizedString.getText(getActivity(), NXToyCommonPreferenceController.getInstance().getLocale(), R.string.nxjoin_gplus_read_userinfo_fail), Toast.LENGTH_SHORT).show();
        }
    }

    private void setSession(String sessionString){
        // When NXStringUtil.isNotNull rejects the argument, a fresh empty session is used, so
        // later Gson serialization always has an object to write.
        if(NXStringUtil.isNotNull(sessionString)){
            session = NXJsonUtil.fromObject(sessionString, NXToySession.class);
        }else{
            session = new NXToySession();
        }
    }


}
