/*
 * Runs email login for the auth plugin through a chain of dialogs. First a check dialog takes the
 * email, prefilled with the last email that logged in successfully, and reports whether that email
 * is registered. That answer decides whether the sign-in dialog or the sign-up dialog opens next.
 * Back from those dialogs returns to the check step, and a successful login saves the email for
 * next time. queryNpsn uses the same check, but for an unregistered email it reports
 * NPSN_NOT_FOUND and shows no sign-up dialog. Failures without their own data are wrapped as JSON
 * in a bundle under KEY_TOY_RESULT.
 */
package kr.co.callalin.android.sns.email;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.email.ui.NPEmailLoginCheckDialog;
import kr.co.callalin.android.sns.email.ui.NPEmailLoginDialog;
import kr.co.callalin.android.sns.email.ui.NPEmailSignUpDialog;
import kr.co.callalin.npaccount.auth.request.NXToyGetEmailUserInfoRequest;
import kr.co.callalin.npaccount.auth.result.NXToyEmailUserInfoResult;

public class NPEmail extends NPAuthPlugin {
	public static String SERVICE_NAME = "email";
	private static final String NPSNS_PREF_EMAIL = "email";
	public static final String KEY_TOY_RESULT = "toyresult";
	public static final String KEY_TOY_SESSION = "toysession";

	/**
	 * Tells signIn and signUp whether they serve a normal login (0) or an NPSN lookup (1). The
	 * value changes both what back does and what sign-up does.
	 */
	public static final int CODE_USING_TYPE_LOGIN = 0;
	public static final int CODE_USING_TYPE_GET_NPSN = 1;
	/**
	 * The result code that the sign-in and sign-up dialogs send for back. It reopens an earlier
	 * dialog and is never passed to the caller.
	 */
	public static final int CODE_BACK_CLICK = 90204;

	public NPEmail(Context context) {
		super(context);
	}

	public void login(final Activity activity, final NPAuthListener listener) {

		// getLastEmailId returns "" when nothing is saved, and checkEmailId then leaves the field
		// empty. The inherited extraData is passed through as the session argument of every
		// dialog.
		String lastEmailId = getLastEmailId(activity);
		checkEmailId(activity, lastEmailId, extraData, listener);
	}

	public void logout(Context context, NPAuthListener listener) {
		// Only the plugin preference key is blanked. The last-used email under "nxpEmailUserInfo"
		// stays, so the next login still prefills it.
		getEditor().putString(NPSNS_PREF_EMAIL, "").commit();

		if(listener != null){
			listener.onResult(0, null, null);
		}
	}

	public void getUserInfo(Context context, final NPAuthListener listener) {
		NXToySession session;
		if(NXStringUtil.isNotNull(extraData)) {
			session = NXJsonUtil.fromObject(extraData, NXToySession.class);
		} else {
			session = new NXToySession();
		}

		// The request uses the np token of the current session manager. The session built from
		// extraData above does not go into the request.
		String npToken = NXToySessionManager.getInstance().getSession().getNptoken();
		NXToyGetEmailUserInfoRequest request = new NXToyGetEmailUserInfoRequest(npToken);
		NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult result) {
				Bundle userData = new Bundle();

				// KEY_ID and KEY_EMAIL are filled only on success. On failure the listener still
				// gets an empty bundle with the error code and text. listener must not be null.
				if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
					NXToyEmailUserInfoResult userInfoResult = (NXToyEmailUserInfoResult)result;
					userData.putString("KEY_ID", userInfoResult.extend.id);
					userData.putString("KEY_EMAIL", userInfoResult.email);
				}
				
				listener.onResult(result.errorCode, result.errorText, userData);
			}
		});
	}

	public void getFriends(Context context, final boolean isRequestingPlatForm, final NPAuthFriendsListener listener) {
		// Email has no friend list, so the result is always 90200 with no data.
		listener.onResult(90200, null, false, null);
	}

	public void getAccessToken(Context context, final NPAuthListener listener) {
		Bundle data = new Bundle();
		// Email login has no OAuth tokens, so both keys are returned as empty strings with code 0.
		data.putString("KEY_ACCESSTOKEN", "");
		data.putString("KEY_SECRETTOKEN", "");
		listener.onResult(0, null, data);

	}

	public void isConnect(Context context, NPAuthListener listener) {
		// Reads the same key that logout blanks.
		if (NXStringUtil.isNull(getPref().getString(NPSNS_PREF_EMAIL, ""))) {
			listener.onResult(90200, null, null);
		} else {
			listener.onResult(0, null, null);
		}
	}

	@Override
	public boolean isConnected() {
		return false;
	}

	public String getServiceName() {
		return SERVICE_NAME;
	}

	public void queryNpsn(final Activity activity, final NPAuthListener listener) {
		NPEmailLoginCheckDialog dialog = NPEmailLoginCheckDialog.newInstance(activity, extraData);
		dialog.setResultListener(new NPEmailLoginCheckDialog.NXPEmailLoginCheckListener() {
			@Override
			public void onComplete(int resultCode, String resultMessage, final boolean isEmailRegistered, final String email) {
				Bundle resultBundle = new Bundle();
				if (resultCode == NXToyErrorCode.SUCCESS.getCode()) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// An NPSN query passes the caller's listener directly, so no email is
							// saved on this path.
							if (isEmailRegistered)
								signIn(activity, CODE_USING_TYPE_GET_NPSN, email, extraData, listener);
							else
								signUp(activity, CODE_USING_TYPE_GET_NPSN, email, extraData, listener);
						}
					});
				} else {
					// Failure or cancel from the check dialog is wrapped as a JSON NXToyResult
					// under KEY_TOY_RESULT, so callers always get a bundle.
					NXToyResult toyResult = new NXToyResult(resultCode, resultMessage, resultMessage, NXToyLoginType.LoginTypeEmail.getValue());
					resultBundle.putString(KEY_TOY_RESULT, NXJsonUtil.toJsonString(toyResult));
					listener.onResult(resultCode, resultMessage, resultBundle);
				}
			}
		});
		dialog.showDialog(activity, "NPEmailLoginCheckDialog");
	}

	private void checkEmailId(final Activity activity, String emailId, final String session, final NPAuthListener listener) {
		NPEmailLoginCheckDialog dialog = NPEmailLoginCheckDialog.newInstance(activity, session);
		dialog.setResultListener(new NPEmailLoginCheckDialog.NXPEmailLoginCheckListener() {
			@Override
			public void onComplete(int resultCode, String resultMessage, final boolean isEmailRegistered, final String email) {
				Bundle resultBundle = new Bundle();
				if (resultCode == NXToyErrorCode.SUCCESS.getCode()) {
					// Wraps the caller's listener so that the email is saved only when the login
					// ends with SUCCESS. The result is then forwarded unchanged.
					final NPAuthListener completeListener = new NPAuthListener() {
						@Override
						public void onResult(int resultCode, String errorText, Bundle data) {
							if(resultCode == NXToyErrorCode.SUCCESS.getCode()){
								saveLastEmailId(activity, email);
							}

							listener.onResult(resultCode, errorText, data);
						}
					};

					// The next dialog is opened inside runOnUiThread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (isEmailRegistered)
								signIn(activity, CODE_USING_TYPE_LOGIN, email, session, completeListener);
							else
								signUp(activity, CODE_USING_TYPE_LOGIN, email, session, completeListener);
						}
					});
				} else {
					NXToyResult toyResult = new NXToyResult(resultCode, resultMessage, resultMessage, NXToyLoginType.LoginTypeEmail.getValue());
					resultBundle.putString(KEY_TOY_RESULT, NXJsonUtil.toJsonString(toyResult));
					listener.onResult(resultCode, resultMessage, resultBundle);
				}
			}
		});

		// The saved email is used for prefill only when it is not empty.
		if(NXStringUtil.isNotNull(emailId)){
			dialog.setEmailId(emailId);
		}

		dialog.showDialog(activity, "NPEmailLoginCheckDialog");
	}

	private void signUp(final Activity activity, final int usingTypeCode, final String email, final String session, final NPAuthListener listener) {
		// For an NPSN lookup, an unregistered email means there is no NPSN. The listener gets
		// NPSN_NOT_FOUND with null data, and no sign-up dialog opens.
		if (usingTypeCode == CODE_USING_TYPE_GET_NPSN) {
			NXToyResult toyResult = new NXToyResult(NXToyErrorCode.NPSN_NOT_FOUND.getCode(), "npsn not found", "npsn not found");
			toyResult.requestTag = NXToyRequestTag.GetNPSN.getValue();

			if(listener != null){
				listener.onResult(NXToyErrorCode.NPSN_NOT_FOUND.getCode(), "npsn not found", null);
			}
		} else {
			NPEmailSignUpDialog signUpDialog = NPEmailSignUpDialog.newInstance(activity, email, session);
			signUpDialog.setResultListener(new NPEmailListener() {
				@Override
				public void onComplete(int code, String message, Bundle bundle) {
					// Back from sign-up or sign-in reopens the check dialog with the same email
					// and listener (during an NPSN query, the query's own check dialog). For
					// login, that listener is the saving wrapper, so the loop can repeat.
					if (code == CODE_BACK_CLICK) {
						checkEmailId(activity, email, session, listener);
					} else {
						// A result from sign-up that carries its own bundle is passed on as it is.
						// Only a null bundle is replaced by the JSON wrapper.
						Bundle resultBundle = bundle;
						if (resultBundle == null) {
							NXToyResult toyResult = new NXToyResult(code, message, message, NXToyLoginType.LoginTypeEmail.getValue());
							resultBundle = new Bundle();
							resultBundle.putString(KEY_TOY_RESULT, NXJsonUtil.toJsonString(toyResult));
						}

						if(listener != null){
							listener.onResult(code, message, resultBundle);
						}
					}
				}
			});
			signUpDialog.showDialog(activity, "NPEmailLoginDialog");
		}
	}

	private void signIn(final Activity activity, final int usingTypeCode, final String email, final String session, final NPAuthListener listener) {
		NPEmailLoginDialog signInByEmailDialog = NPEmailLoginDialog.newInstance(activity, usingTypeCode, email, session);

		signInByEmailDialog.setResultListener(new NPEmailListener() {
			@Override
			public void onComplete(int code, String message, Bundle bundle) {
				// Back goes to the step that led here: a new NPSN query in lookup mode, or the
				// check dialog with the same email in login mode.
				if (code == CODE_BACK_CLICK) {
					if (usingTypeCode == CODE_USING_TYPE_GET_NPSN)
						queryNpsn(activity, listener);
					else
						checkEmailId(activity, email, session, listener);
				} else {
					// Same rule as in signUp: a result bundle from the dialog is kept, and a null
					// bundle gets the JSON NXToyResult wrapper.
					Bundle resultBundle = bundle;
					if (resultBundle == null) {
						NXToyResult toyResult = new NXToyResult(code, message, message, NXToyLoginType.LoginTypeEmail.getValue());
						resultBundle = new Bundle();
						resultBundle.putString(KEY_TOY_RESULT, NXJsonUtil.toJsonString(toyResult));
					}

					if(listener != null){
						listener.onResult(code, message, resultBundle);
					}
				}
			}
		});

		signInByEmailDialog.showDialog(activity, "NPEmailLoginDialog");
	}

	private void saveLastEmailId(final Activity activity, final String lastEmailId) {
		// Both helpers use the private preference file "nxpEmailUserInfo" and the key
		// "lastLoginedEmailId". commit writes the value synchronously.
		SharedPreferences prefs = activity.getSharedPreferences("nxpEmailUserInfo", Activity.MODE_PRIVATE);
		prefs.edit().putString("lastLoginedEmailId", lastEmailId).commit();
	}

	private String getLastEmailId(final Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("nxpEmailUserInfo", Activity.MODE_PRIVATE);
		// Returns "" when no email has been saved yet.
		return prefs.getString("lastLoginedEmailId", "");
	}
}
