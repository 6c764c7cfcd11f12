/*
 * Sign-in plugin that shows a login dialog and keeps the JSON of the last successful login result
 * in preferences. isConnect and getUserInfo read that stored value, and logout empties it. Friends
 * and access tokens are answered with fixed results. queryNpsn and getNexonSN show dialogs whose
 * results go straight to the caller's listener.
 */
package com.callalin.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.callalin.android.ui.NPGetNexonSNDialog;
import com.callalin.android.ui.NPNXComLoginDialog;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import kr.co.callalin.toy.api.result.NXToyLoginResult;

public class NPNexonCom extends NPAuthPlugin {
    /**
     * Returned by getServiceName as this plugin's name.
     */
    public static String SERVICE_NAME="nexon";

    /**
     * Preference key for the stored login result JSON. An empty value counts as not connected.
     */
    private static final String NPSNS_PREF_NXCOM = "nxcom";
    /**
     * Bundle key under which the login dialog returns its result JSON.
     */
    public static final String KEY_TOY_RESULT = "toyresult";
    public static final String KEY_TOY_SESSION = "toysession";

    private static final int CODE_NX_NOT_CONNECT = 90901;
    private static final int CODE_NX_UNKNOWN_ERR = 90900;

    /**
     * Created on the first login and handed to that and each later login dialog.
     */
    public NPGoogleSignIn googleSignIn;

    public NPNexonCom(Context context) {
        super(context);
    }

    @Override
    public void login(final Activity activity, final NPAuthListener listener) {
       if (googleSignIn == null) {
          googleSignIn = new NPGoogleSignIn(activity);
       }
        // Same dialog class as queryNpsn, which passes 1 instead of 0. extraData is inherited from
        // the base plugin.
        NPNXComLoginDialog dlg = NPNXComLoginDialog.newInstance(0, extraData);
        dlg.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int result, String accessToken, Bundle resultBundle) {

                // The JSON is mapped to NXToyLoginResult only to check its error code before
                // storing it.
                String sessionjson = resultBundle.getString(KEY_TOY_RESULT);
                NXToyLoginResult  resultClass = (NXToyLoginResult) NXJsonUtil.fromObject(sessionjson,NXToyLoginResult.class);
                // Keep the login result only if it succeeded
                if(resultClass.errorCode ==0 )
                    getEditor().putString(NPSNS_PREF_NXCOM, sessionjson).commit();
                // The caller gets the dialog's result unchanged, whether or not it was stored.
                listener.onResult(result, accessToken, resultBundle);
            }
        });
       dlg.setGoogleSignIn(googleSignIn);
       dlg.show(activity.getFragmentManager(), "NPNXComLoginDialog");
    }

    @Override
    public void logout(Context ctx, NPAuthListener listener) {
        // After the stored value is emptied, isConnect answers 90200 until the next successful
        // login.
        getEditor().putString(NPSNS_PREF_NXCOM, "").commit();
        if (listener != null) {
            // Logout reports code 0 with no token or bundle. A null listener is allowed.
            listener.onResult(0, null, null);
        }
    }

    @Override
    public void getUserInfo(Context ctx, final NPAuthListener listener) {
        // User info is only the connection state: code 0 when a login result is stored, 90200
        // otherwise, with null token and bundle.
        isConnect(ctx, new NPAuthListener() {
            @Override
            public void onResult(int result, String accessToken, Bundle resultBundle) {
                listener.onResult(result, accessToken, resultBundle);
            }
        });
    }

    @Override
    public void getFriends(Context ctx, boolean bNextPage, NPAuthFriendsListener listener) {
        // Always answers code 90200 with null data and false.
        listener.onResult(90200, null, false, null);
    }

    @Override
    public void getAccessToken(Context ctx, NPAuthListener listener) {
        Bundle resultBundle = new Bundle();
        // Both tokens are empty strings, the code is 0, and the token argument itself is null.
        resultBundle.putString("KEY_ACCESSTOKEN", "");
        resultBundle.putString("KEY_SECRETTOKEN", "");
        listener.onResult(0, null, resultBundle);
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        // The stored value defaults to an empty string when the key is absent. NXStringUtil.isNull
        // decides between 90200 and 0.
        if (NXStringUtil.isNull(getPref().getString(NPSNS_PREF_NXCOM, "")))
            listener.onResult(90200, null, null);
        else
            listener.onResult(0, null, null);
    }
    @Override
    public boolean isConnected()
    {
        // Returns false regardless of the stored login result that isConnect checks.
        return false;
    }
    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }


    /**
     * Shows the login dialog with 1 as its first argument and passes its result straight to the
     * listener, storing nothing.
     */
    public void queryNpsn(Activity activity, NPAuthListener listener) {
       NPNXComLoginDialog dlg = NPNXComLoginDialog.newInstance(1, extraData);
       dlg.setResultListener(listener);
       dlg.show(activity.getFragmentManager(), "NPNXComLoginDialog");
    }

    /**
     * Shows a separate dialog and hands its result directly to the listener. No preference is
     * touched.
     */
    public void getNexonSN(Activity activity, NPAuthListener listener){
        NPGetNexonSNDialog getNexonSNdlg = NPGetNexonSNDialog.newInstance(extraData);
        getNexonSNdlg.setResultListener(listener);
        getNexonSNdlg.show(activity.getFragmentManager(),"NPGetNexonSNDialog");
    }

}
