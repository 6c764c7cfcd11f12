/*
 * Shows a Nexon account login form, plus third-party login buttons, that requests the account's
 * serial number and returns the outcome to one result listener. onCreateDialog parses the session
 * argument and reads the locale code that createView and the click handlers use for every
 * localized string. An ID and password login sends its request through NXToyRequestPostman, and a
 * third-party login sends the token and state from a sub-dialog. On success the result is
 * serialized to JSON under KEY_TOY_RESULT, handed to the listener, and the dialog dismisses
 * itself. The last successful ID is kept in the "nxinfo" preferences and refilled on the next
 * open.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.nxcom.ui.view.NXPNexonLoginView;
import kr.co.callalin.mdev.android.util.NXDeviceUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByNXKLoginRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByTPARequest;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NPGetNexonSNDialog extends NPDialogBase {

	public static final String TAG = "NPGetNexonSNDialog";
	public static final String KEY_SESSION = "session";
	public static final String KEY_TOY_RESULT = "toyresult";
	public static final String KEY_TPASTATE = "state";
	public static final String KEY_TPATOKEN = "token";

	/**
	 * Set in onCreateDialog and read by every localized hint, label, toast and error message.
	 */
	private String localeCode;

	/**
	 * Serialized with Gson only to pass on to the ID and password search dialogs.
	 */
	private NXToySession session;

	private NXPNexonLoginView nexonLoginView;

	/**
	 * Called only on success, so setResultListener must run before a login can complete.
	 */
	private NPAuthListener resultListener;

	/**
	 * Theme and session travel in the fragment arguments rather than in fields, so onCreateDialog
	 * reads them back from there.
	 */
	public static NPGetNexonSNDialog newInstance(Activity context, String session) {
		NPGetNexonSNDialog f = new NPGetNexonSNDialog();
		Bundle args = new Bundle();
		args.putInt("android:theme", getToyDefaultTheme(context));
		args.putString(KEY_SESSION, session);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// If the base class supplies no dialog, this one closes at once and the session and locale
		// are never set up.
		if(dialog == null) {
			dismiss();
			return null;
		}
		
		setSession(getArguments().getString(KEY_SESSION));
		localeCode = NXToyCommonPreferenceController.getInstance().getLocale();
		return dialog;
	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		nexonLoginView = createView();
		return nexonLoginView;
	}
	
	private NXPNexonLoginView createView() {
		NXPNexonLoginView nexonLoginView = (NXPNexonLoginView) View.inflate(getActivity(), R.layout.nxp_nexon_login_view,null);
		//view 구성.
		// id
		nexonLoginView.setIdEditHint(NXLocalizedString.getText(getActivity(), localeCode, R.string.nplogin_id_hint));
		nexonLoginView.setIdTextChangeListener(new NXInputEditView.NPTextChangedListener() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The login button is enabled only when both fields have text: typing "a" with an
				// empty password leaves it disabled.
				if (s.length() == 0) {
					nexonLoginView.setLoginButtonEnabled(false);
				} else {
					nexonLoginView.setLoginButtonEnabled(!nexonLoginView.getPasswordText().isEmpty());
				}
			}
		});

		// password
		nexonLoginView.setPasswordEditHint(NXLocalizedString.getText(getActivity(), localeCode, R.string.nplogin_pw_hint));
		nexonLoginView.setPasswordTextChangeListener(new NXInputEditView.NPTextChangedListener() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing in the password field also clears the message left by a failed attempt.
				nexonLoginView.setErrorMessage("");
				if (s.length() == 0) {
					nexonLoginView.setLoginButtonEnabled(false);
				} else {
					nexonLoginView.setLoginButtonEnabled(!nexonLoginView.getIdText().isEmpty());
				}
			}
		});

		//Login button
		nexonLoginView.setLoginButton(NXLocalizedString.getText(getActivity(), localeCode, R.string.nplogin_login), new NXClickListener() {

			@Override
			protected void onSwallowClick(View v) {
				Context context = v.getContext();
				if(!NXDeviceUtil.isAvailableNetwork(context)) {
					Toast.makeText(context,
								   NXLocalizedString.getText(context, localeCode, R.string.npres_check_network), Toast.LENGTH_SHORT).show();
					return;
				}
				// The password is copied before the field is cleared, so the field is empty after
				// every attempt, failed or not, while the ID stays.
				String pw = nexonLoginView.getPasswordText().toString();
				nexonLoginView.clearPasswordText();
				nxLogin(nexonLoginView.getIdText().toString(), pw);
			}
		});


		//check lastID
		String lastNexonComID = getLastNexonComID();
		if(NXStringUtil.isNotNull(lastNexonComID)) {
			nexonLoginView.setIdText(lastNexonComID);
		}

		//signup
		nexonLoginView.setSignUpVisibility(View.GONE);
		//searchid
		nexonLoginView.setSearchIdButton(NXLocalizedString.getText(getActivity(), localeCode, R.string.nplogin_searchid_btn), new NXClickListener() {
			@Override
			public void onSwallowClick(View v) {
				searchID();
			}
		});

		//searchpw
		nexonLoginView.setSearchPwButton(NXLocalizedString.getText(getActivity(), localeCode, R.string.nplogin_searchpw_btn), new NXClickListener() {
			@Override
			public void onSwallowClick(View v) {
				searchPassword();
			}
		});


		//close
		nexonLoginView.setOnCloseButtonClickListener(new NXClickListener() {
			@Override
			public void onSwallowClick(View v) {
				onBackPressed();
			}
		});

		// Disabled at the start regardless of the prefilled ID, matching the rule that both fields
		// need text.
		nexonLoginView.setLoginButtonEnabled(false);
		nexonLoginView.setLoginTPAButtonClickListener(new NXClickListener() {
			@Override
			public void onSwallowClick(View v) {
				// The provider type is the clicked view's label text in lower case, so a label of
				// "Google" becomes "google".
				String type = ((TextView) v).getText().toString().toLowerCase();
				loginByTPA(type);
			}
		});
		return nexonLoginView;
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while the progress dialog shows, so a pending request is not left
		// without its dialog.
		if(!isShowingProgressDialog()) {
			super.onBackPressed();
		}
	}

	public void setResultListener(NPAuthListener listener) {
		resultListener = listener;
	}


	private void setSession(String sessionString) {
		// Without a session argument an empty session object is used, so the search dialogs still
		// receive JSON.
		if(NXStringUtil.isNotNull(sessionString)) {
			session = NXJsonUtil.fromObject(sessionString, NXToySession.class);
		} else {
			session = new NXToySession();
		}
	}


	private void nxLogin(final String id, String pw) {
		nexonLoginView.setErrorMessage("");
		// The trimmed ID serves only the emptiness check; the untrimmed id is what gets sent and
		// saved.
		String loginId = id.trim();
		if (NXStringUtil.isNull(loginId)) {
			nexonLoginView.setErrorMessage(NXLocalizedString.getText(getActivity(), localeCode, R.string.nplogin_need_id));
			return;
		}

		if (NXStringUtil.isNull(pw)) {
			nexonLoginView.setErrorMessage(NXLocalizedString.getText(getActivity(), localeCode, R.string.nplogin_need_pw));
			return;
		}

		// Keeps the plain password for the success result before pw may be replaced below.
		final String password = pw;
		// For IDs containing "@", the request carries an HMAC-SHA256 hex digest of the password
		// under a fixed key instead; if hashing throws, the plain password is sent.
		if(id.contains("@")) {
			try {
				pw = NXCrypto.encodeHmacSha256ToHexString("NexonUser", pw);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		showProgressDialog();
		NXToyGetNexonSNByNXKLoginRequest loginRequest = new NXToyGetNexonSNByNXKLoginRequest(id, pw);
		NXToyRequestPostman.getInstance().postRequest(loginRequest, new NXToyRequestListener() {
			@Override
			public void onComplete(final NXToyResult result) {
				// The progress dialog closes before the outcome is checked, so it closes on both
				// failure and success.
				dismissProgressDialog();
				NXToyNexonSNResult nexonSNResult = (NXToyNexonSNResult)result;
				if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
					// On success the ID is remembered, the entered id and password are copied into
					// the result, and the numeric serial is mirrored as text, for example 123
					// becoming "123".
					saveLastNexonComID(id);
					nexonSNResult.result.id = id;
					nexonSNResult.result.pw = password;
					nexonSNResult.result.nexonSNString = Long.toString(nexonSNResult.result.nexonSN);
				}

				if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
					// The error text is posted through runOnUiThread instead of being set on the
					// view directly.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							nexonLoginView.setErrorMessage(result.errorText);
						}
					});
				} else {
					Bundle resultParam = new Bundle();
					resultParam.putString(KEY_TOY_RESULT, NXJsonUtil.toJsonString(result));
					// The whole result object, including the added id, password and serial text,
					// goes to the listener as JSON before the dialog closes.
					resultListener.onResult(result.errorCode, result.errorText, resultParam);
					dismiss();
				}
			}
		});

	}

	private void searchID() {
		String session = new Gson().toJson(this.session);
        Log.i("Toy","Search ID");
		// Mode 0 opens the dialog for finding an ID, and searchPassword uses 1; the attached
		// listener ignores whatever the search dialog reports.
		NPNXComSearchIDPWDialog dialog = NPNXComSearchIDPWDialog.newInstance(getActivity(), session,0);
		dialog.setResultListener(new NPAuthListener() {
			@Override
			public void onResult(int errorCode, String errorText, Bundle params) {
			}
		});
		dialog.showDialog(getActivity(), "NPNXComSearchIDPWDialog");
	}

	private void searchPassword() {
		String session = new Gson().toJson(this.session);
        Log.i("Toy","Search PW");
		NPNXComSearchIDPWDialog dialog = NPNXComSearchIDPWDialog.newInstance(getActivity(), session,1);

		dialog.setResultListener(new NPAuthListener() {
			@Override
			public void onResult(int errorCode, String errorText, Bundle params) {
			}
		});
		dialog.showDialog(getActivity(), "NPNXComSearchIDPWDialog");
	}

	private void loginByTPA(String type) {
		if(NXStringUtil.isNull(type)) {
			return;
		}
        Log.i("Toy","Login TPA : " + type);

		NXPNXComLoginByTPADialog dialog = NXPNXComLoginByTPADialog.newInstance(getActivity(), type);
		dialog.setResultListener(new NPAuthListener() {

			@Override
			public void onResult(int errorCode, String errorText, final Bundle params) {
				// Both a token and a state are required; if either is missing, a failure toast
				// appears and no request is sent.
				String token = params.getString(KEY_TPATOKEN, null);
				String state = params.getString(KEY_TPASTATE, null);
				if(NXStringUtil.isNull(token) || NXStringUtil.isNull(state)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getActivity(), NXLocalizedString.getText(getActivity(), localeCode, R.string.npres_request_failed), Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}

				showProgressDialog();

				NXToyGetNexonSNByTPARequest request = new NXToyGetNexonSNByTPARequest(token, state);
				NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
					
					@Override
					public void onComplete(final NXToyResult result) {
						dismissProgressDialog();
						if(result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getActivity(), "["+result.errorCode+"] " + result.errorText, Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							NXToyNexonSNResult loginResult = (NXToyNexonSNResult)result;
							// Third-party success fills only the serial text, with no id or
							// password and no saved last ID.
							loginResult.result.nexonSNString =  Long.toString(loginResult.result.nexonSN);
							Bundle resultParam = new Bundle();
							resultParam.putString(KEY_TOY_RESULT, NXJsonUtil.toJsonString(result));
							resultListener.onResult(result.errorCode, result.errorText, resultParam);
							dismiss();
						}
					}
				});
			}
		});
		dialog.showDialog(getActivity(), "NPDialogBase");
	}

	private void saveLastNexonComID(String lastID) {
        // commit writes synchronously, and getLastNexonComID reads the same file and key back,
        // defaulting to "".
        getActivity().getSharedPreferences("nxinfo", Activity.MODE_PRIVATE).edit().putString("nxid", lastID).commit();
    }
    
    private String getLastNexonComID() {
        return getActivity().getSharedPreferences("nxinfo", Activity.MODE_PRIVATE).getString("nxid", "");
    }


    @Override
    public void dismiss() {
        // Clears both fields and drops the view reference before closing; on a repeated call the
        // null check sends control straight to super.
        if(nexonLoginView != null) {
            nexonLoginView.setIdText("");
            nexonLoginView.clearPasswordText();
            nexonLoginView = null;
        }
        super.dismiss();
    }
}
