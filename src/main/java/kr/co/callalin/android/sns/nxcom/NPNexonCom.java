/*
 * Provides the "nexon" login service as an auth plugin whose connection state is a single
 * preference entry. login opens a login dialog and stores the dialog's raw JSON result under that
 * entry when the parsed result reports error code 0. isConnect answers from that entry alone,
 * getUserInfo defers to isConnect, and logout blanks the entry. The Google sign-in helper is
 * created lazily on the first login and kept for later dialogs. queryNpsn and getNexonSN open
 * dialogs whose results go straight to the caller without being stored.
 */
package kr.co.callalin.android.sns.nxcom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import kr.co.callalin.android.sns.nxcom.ui.NPGetNexonSNDialog;
import kr.co.callalin.android.sns.nxcom.ui.NPNXComLoginDialog;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;

public class NPNexonCom extends NPAuthPlugin {

	public static final String KEY_TOY_SESSION = "toysession";
	public static final String KEY_TOY_RESULT = "toyresult";
	
	public static String SERVICE_NAME = "nexon";

	private final static String NPSNS_PREF_NXCOM = "nxcom";

	public NPNexonCom(Context appContext) {
		super(appContext);
	}
	
	public NPGoogleSignIn googleSignIn;

	@Override
    public void login(Activity context, final NPAuthListener listener) {
		if(googleSignIn == null) {
			googleSignIn = new NPGoogleSignIn(context);
		}
		// Mode 0 opens the login flow; queryNpsn opens the same dialog with mode 1.
		NPNXComLoginDialog dialog = NPNXComLoginDialog.newInstance(context, 0,extraData);
		dialog.setResultListener(new NPAuthListener() {

			@Override
			public void onResult(int errorCode, String errorText, Bundle params) {
				// The result is read and parsed before the error code is checked, so this expects
				// the dialog to pass params carrying a result string.
				String resultString = params.getString(KEY_TOY_RESULT);
				NXToyLoginResult nxResult = NXJsonUtil.fromObject(resultString,NXToyLoginResult.class);
				if(nxResult.errorCode == 0) {
					getEditor().putString(NPSNS_PREF_NXCOM, resultString).commit();
				}
				// The caller gets the dialog's own arguments whether or not anything was stored.
				listener.onResult(errorCode, errorText, params);
			}
		});
		dialog.setGoogleSignIn(googleSignIn);
        dialog.showDialog(context, "NPNXComLoginDialog");
	}

	@Override
	public void logout(Context context, final NPAuthListener listener) {
		// The entry is blanked rather than removed, and isConnect then gives this blank value to
		// NXStringUtil.isNull.
		getEditor().putString(NPSNS_PREF_NXCOM, "").commit();

		if (listener != null) {
			listener.onResult(0, null, null);
		}
	}

	@Override
	public void getUserInfo(Context context, final NPAuthListener listener) {
		// No profile is fetched; the caller receives only isConnect's code, 0 or 90200, with null
		// params.
		isConnect(context, new NPAuthListener() {
			@Override
			public void onResult(int result, String errorText, Bundle params) {
				listener.onResult(result, errorText, params);
			}
		});
	}

	@Override
	public void getFriends(Context context, boolean isFirst, NPAuthFriendsListener listener) {
		// Reports code 90200, the same code isConnect returns when no login is stored, with no
		// friend data.
		listener.onResult(90200, null, false, null);
	}

	@Override
	public boolean isConnected() {
		return false;
	}

	@Override
	public void getAccessToken(Context context, NPAuthListener listener) {
		Bundle extraData = new Bundle();
		// Reports success with both token values set to empty strings.
		extraData.putString("KEY_ACCESSTOKEN", "");
		extraData.putString("KEY_SECRETTOKEN", "");
		listener.onResult(0, null, extraData);
	}

	@Override
	public void isConnect(Context context, NPAuthListener listener) {
		// An absent entry reads as "", just like one blanked by logout.
		String npNXComAuthString = getPref().getString(NPSNS_PREF_NXCOM, "");
		if(NXStringUtil.isNull(npNXComAuthString)) {
			listener.onResult(90200, null, null);
		} else {
			listener.onResult(0, null, null);
		}
	}

	@Override
	public String getServiceName() {
		return SERVICE_NAME;
	}
	
	public void queryNpsn(Activity context, final NPAuthListener listener) {
		// Mode 1 of the login dialog, with the caller's listener attached directly, so nothing is
		// persisted and no Google helper is set.
		NPNXComLoginDialog dialog = NPNXComLoginDialog.newInstance(context, 1,extraData);
	    dialog.setResultListener(listener);
	    dialog.showDialog(context, "NPNXComLoginDialog");
	}
	
	public void getNexonSN(Activity context, final NPAuthListener listener) {

		// The inherited extraData is passed as the dialog's session JSON argument.
		NPGetNexonSNDialog dialog = NPGetNexonSNDialog.newInstance(context,extraData);
	    dialog.setResultListener(listener);
	    dialog.showDialog(context, NPGetNexonSNDialog.TAG);
	}
	
}
