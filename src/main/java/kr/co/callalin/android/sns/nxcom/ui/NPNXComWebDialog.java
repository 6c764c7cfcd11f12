package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.request.NXToyEncryptForJoinNXKWithGPlusRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetSvcInfoRequest;
import kr.co.callalin.npaccount.auth.result.NXToyNXKEncryptResult;
import kr.co.callalin.npaccount.auth.result.NXToyServiceInfoResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

/**
@brief NXJoin Web Dialog 객체. 
*/
public class NPNXComWebDialog extends NPDialogBase {
	
	public final static String EMAIL = "email";
	public final static String NICKNAME = "nickname";
	public final static String BIRTHDAY = "birtyday";
	public final static String KEY_APPCRYPT = "appcrypt";
	/**
	 * Bundle key with two uses: it reads the query string from the child auth dialog's result, and
	 * it stores the success query string handed to resultListener.
	 */
	public final static String KEY_RESULT = "NXComResult";
	public final static String KEY_SESSION = "session";
	public final static String TAG = "NPNXComWebDialog";
	/**
	 * Starts at 0. The service-info callback in initNXJoin sets it, and only the value 2 makes the
	 * join URL ask for verification.
	 */
	private int serviceATLLevel = 0;
	/**
	 * Never null after onCreateDialog. It holds either the parsed argument JSON or an empty
	 * NXToySession, and it is serialized again for the child auth dialog.
	 */
	private NXToySession session;
	
	protected WebView webview;
	protected NPAuthListener resultListener;

	/**
	* @param activity 테마를 가져올 Activity
	* @param session 세션 JSON 문자열
	* @return NPNXComWebDialog 객체
	*/
	public static NPNXComWebDialog newInstance(Activity activity, String session) {
		// The session JSON and theme travel as arguments, so onCreateDialog can rebuild the
		// session when the dialog is created.
		NPNXComWebDialog f = new NPNXComWebDialog();	

		Bundle args = new Bundle();
		args.putInt("android:theme", getToyDefaultTheme(activity));
		args.putString(KEY_SESSION, session);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		if(dialog == null) {
			this.dismiss();
		} else {
			dialog.setContentView(R.layout.nxp_common_web);
			
			// Must run before any navigation, because shouldOverrideUrlLoading serializes this
			// session for the auth popup.
			setSession(getArguments().getString(KEY_SESSION));
			
			FrameLayout webViewContainer = (FrameLayout) dialog.findViewById(R.id.webViewContainer);
			// The WebView is created here, so every init method must be called after
			// onCreateDialog has run, or webview is still null.
			webview = new WebView(getActivity());
			webview.setBackgroundResource(R.color.nxp_color_common_webview_background);
			webViewContainer.addView(webview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			
			Button btnBack = (Button) dialog.findViewById(R.id.btnBack);
			// The layout's back button is hidden. Back navigation is left to the page through
			// onBackPressed.
			btnBack.setVisibility(View.INVISIBLE);
			
			Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
			btnClose.setOnClickListener(new NXClickListener()
			{
				@Override
				public void onSwallowClick(View v)
				{
					NPNXComWebDialog.this.dismiss();
				}
			});
		}

		return dialog;
	}
	
	@Override
	public void onBackPressed() {
		webview.loadUrl("javascript:MFW.Back();");
	}
	
	public String loadingMessage() {
		return getString(R.string.progress_loading);
	}

	public void setResultListener(NPAuthListener listener) {
		this.resultListener = listener;
	}

	/**
	 * Shared setup for every init method: it attaches the link-handling client, attaches the
	 * alert/confirm handler and turns JavaScript on. It must run before any URL is loaded.
	 */
	private void initWebView() {
		String aCodeCountry = NXToyCommonPreferenceController.getInstance().getLocale();
		webview.setWebViewClient(new NXJoinWebViewClient(this.getActivity()));
		
		@SuppressWarnings("deprecation")
		WebChromeClient tempClient = new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

				// Below API 21 the alert is shown in a native dialog. Returning true tells the
				// WebView the app will settle the JsResult, so the page's script stays blocked
				// until confirm() is called.
				if(Build.VERSION.SDK_INT < 21) {
					// 21 미만에서는 javascript alert를 자체 팝업으로 노출
					NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(getActivity());
					// Not cancelable, so the user must press a button and the JsResult is always
					// confirmed or cancelled.
					builder.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(NXLocalizedString.getText(getActivity(), aCodeCountry, R.string.yes), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							result.confirm();
						}
					}).create().show();

					return true;
				}

				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				if(Build.VERSION.SDK_INT < 21) {
					// 21 미만에서는 javascript confirm을 자체 팝업으로 노출
					NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(getActivity());
					builder.setMessage(message)
					.setCancelable(false)
					.setPositiveButton(NXLocalizedString.getText(getActivity(), aCodeCountry, R.string.yes), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							result.confirm();
						}
					})
					.setNegativeButton(NXLocalizedString.getText(activity, NXToyCommonPreferenceController.getInstance().getLocale(), R.string.no), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							result.cancel();
						}
					}).create().show();

					return true;
				}
				return super.onJsConfirm(view, url, message, result);
			}
		};
		
		webview.setWebChromeClient(tempClient);
		
		
		WebSettings mWebSettings = webview.getSettings(); 
		// JavaScript is required both by the page and by the javascript: URLs loaded from
		// onBackPressed and the auth popup callback.
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);
	}

	/**
	 * @param em e-mail 주소
	 * @param nickName 닉네임
	 */
	public void initNXJoin(final String em, final String nickName) {

		// Runs two requests in a row: service info first (for the verification level), then
		// encryption of email and nickname. The join page loads only if both steps pass the checks
		// below.
		initWebView();

		// From here the spinner is hidden either on a failure path below or by onPageFinished once
		// the join page loads.
		progressDialog.show();
		NXToyRequestPostman.getInstance().postRequest(new NXToyGetSvcInfoRequest(), new NXToyRequestListener() {

			@Override
			public void onComplete(NXToyResult result) {
				NXToyServiceInfoResult serviceInfoResult = (NXToyServiceInfoResult) result;
				NXToyServiceInfoResult.ResultSet resultSet = serviceInfoResult.result;
				// Any failure of the service-info request falls back to level 1, which gives
				// needverify=0 in the join URL.
				if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
					serviceATLLevel = resultSet.nxkATL;
				} else {
					serviceATLLevel = 1;
				}


				// Email is checked before nickname. A null email closes the dialog even if the
				// nickname is valid, and the encrypt request is never sent.
				if(NXStringUtil.isNull(em)) {
					progressDialog.dismiss();
					NPNXComWebDialog.this.dismiss();
					Toast.makeText(getActivity(), "Need email information", Toast.LENGTH_SHORT).show();
				}else if (nickName != null && ("".equals(nickName) == false) ){


					// Reached only for a non-null, non-empty nickname. Null and "" both fall
					// through to the nickname error below.
					NXToyEncryptForJoinNXKWithGPlusRequest reultRequest = new NXToyEncryptForJoinNXKWithGPlusRequest(em, nickName);
					
					NXToyRequestPostman.getInstance().postRequest(reultRequest, new NXToyRequestListener() {

						@Override
						public void onComplete(final NXToyResult result) {

							// The reply may arrive after the dialog has been detached. With no
							// activity the result is dropped silently, leaving the dialog as it
							// is.
							final Activity activity = getActivity();
							if (activity == null) {
								return;
							}
							// WebView and dialog calls must run on the UI thread, so the result is
							// handled inside runOnUiThread.
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {

									NXToyNXKEncryptResult encryResult = (NXToyNXKEncryptResult)result;

									if(encryResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
										String loadUrl = "";								


										// needverify is "1" only for serviceATLLevel 2. Level 0, 1
										// or the failure fallback all give "0". The encrypted
										// value is appended as the appcrypt parameter.
										loadUrl = "https://member.portal.example/mobile/join/mobilejoin.aspx?esscode=218&pagetype=2&needverify="+(serviceATLLevel  == 2 ?  "1" : "0")+"&appcrypt=" +encryResult.result.encrypt;

										webview.loadUrl(loadUrl);
										
									}else {
										// On encrypt failure the spinner and dialog are both
										// closed, and the server's errorText is shown as a toast.
										progressDialog.dismiss();
										NPNXComWebDialog.this.dismiss();
										Toast.makeText(getActivity(), encryResult.errorText, Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					});





				}else {
					progressDialog.dismiss();
					NPNXComWebDialog.this.dismiss();
					Toast.makeText(getActivity(), "Need nickname information", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
	
	public void initNXJoinAuth(String url, String postdata) {

		initWebView();
		// Sends postdata as the body of a POST. getBytes() uses the platform default charset.
		webview.postUrl(url, postdata.getBytes());

	}
	
	public void initNXAuth() {
		initWebView();
		// The appcrypt argument falls back to "" when absent, so the URL still loads with an empty
		// appcrypt value.
		String url = "https://member.portal.example/mobile/verify/realname.aspx?pagetype=2&appcrypt=" + getArguments().getString(KEY_APPCRYPT, "");
		webview.loadUrl(url);
	}
	
	public void initSearchID() {
		initWebView();
		String url = "https://member.portal.example/mobile/find/findid.aspx?pagetype=2";
		webview.loadUrl(url);
	}
	
	public void initSearchPW() {
		initWebView();
		String url = "https://member.portal.example/mobile/find/findpwd.aspx?pagetype=2";
		webview.loadUrl(url);
	}




	public class NXJoinWebViewClient extends WebViewClient {
		private String authpopupPrefix = "nxp://authpopup/?openurl=";
		private String webviewClosePrefix = "nxp://webviewclose";
		private String authSuccessPrefix = "nxp://authsuccess/?callbackfunc=";
		private String userverifySuccessPrefix = "nxp://realnamesuccess";
		private Activity activity;

		public NXJoinWebViewClient(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// A load error must hide the spinner, because onPageFinished is the only other place
			// that does.
			if(progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			Log.e("ERROR", errorCode + " " + description + " " +failingUrl);

			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Shows the spinner once per navigation. The isShowing check avoids calling show again
			// while it is already visible.
			if(progressDialog.isShowing() == false) {
				progressDialog.show();
			}

			Log.e("SSS", url);

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if(progressDialog.isShowing()) {
				progressDialog.dismiss();	
			}

			Log.e("EEE", url);

			super.onPageFinished(view, url);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("TTT", url);

			// For openurl=x/y?a=1&protocol=webkit, openUrl becomes x/y?a=1&protocol=webkit and
			// tempURL becomes x/y?protocol=webkit. postdata becomes a=1& because the protocol pair
			// is removed but its separator stays.
			if (url.startsWith(authpopupPrefix)) {
				String openUrl = url.replace(authpopupPrefix, "");

				// openUrl must contain '?'. Otherwise idx is -1 and substring(0, -1) throws.
				int idx = openUrl.indexOf("?");
				String tempURL = openUrl.substring(0, idx);
				tempURL += "?protocol=webkit";

				String postdata = openUrl.substring(idx +1).replace("protocol=webkit", "");
				Log.e("TTT2", tempURL);
				Log.e("TTT3", postdata);

				// Gson turns the current session into JSON so the child dialog can rebuild it from
				// its own arguments.
				String jsonSession = new Gson().toJson(session);
				NPNXComSignUpUserAuthWebDialog authWebDialog = NPNXComSignUpUserAuthWebDialog.newInstance(activity, jsonSession, openUrl, postdata);
				authWebDialog.setResultListener(new NPAuthListener() {
					@Override
					public void onResult(int result, String errorDetail, Bundle reqInfo) {
						if (result == NXToyErrorCode.SUCCESS.getCode()) {
							// The child returns a query string whose values, in order, are a
							// function name and then its arguments.
							String urlParam = reqInfo.getString(KEY_RESULT);
							Log.e("PAPA", urlParam);
							
							ArrayList<String> returnValues = NPNXComWebDialog.parseQueryString(urlParam);
							
							// 첫 번째 값은 함수 이름, 나머지는 인자
							String jsParam = "javascript:";
							
							// The list must hold at least one value. For f=cb&x=1&y=2 the values
							// are [cb, 1, 2] and the loop builds javascript:cb('1','2');.
							jsParam += returnValues.get(0);
							jsParam += "(";
							
							// Each argument is wrapped in single quotes as given, and commas go
							// only between arguments, so a single value gives cb();.
							for(int i=1;i<returnValues.size();i++) {
								jsParam += "'";
								jsParam += returnValues.get(i);
								jsParam += "'";
								
								if(i+1 < returnValues.size()) {
									jsParam += ",";
								}
							}
							
							jsParam += ");";
							
							// Runs the built call inside the page that opened the popup. Nothing
							// is done when the child reports a non-success code.
							webview.loadUrl(jsParam);
						}

					}
				});


				authWebDialog.showDialog(activity, "NPNXComSignUpUserAuthWebDialog");

			} else if (url.startsWith(webviewClosePrefix)) {
				if (resultListener != null)
					resultListener.onResult(10006, "close webview", null);

				NPNXComWebDialog.this.dismiss();
			} else {
				if (url.startsWith(authSuccessPrefix)) { // 가입 성공
					Bundle bundle = new Bundle();
					// Stores everything after the first '?'. If the URL has no '?', indexOf gives
					// -1, +1 makes 0, and the whole URL is stored.
					bundle.putString(KEY_RESULT, url.substring(url.indexOf('?') + 1));

					if (resultListener != null)
						resultListener.onResult(0, "success", bundle);

					NPNXComWebDialog.this.dismiss();

				} else if(url.startsWith(userverifySuccessPrefix)) {
					
				}
				// After a success report, and for the real-name link or any other URL, the WebView
				// applies its default handling to the URL.
				return super.shouldOverrideUrlLoading(view, url);
			}

			return true;
		}

	}


	/**
	 * query string의 각 key=value 쌍에서 value만 순서대로 모은다.
	 */
	public static ArrayList<String> parseQueryString(String url) {
		// For a=1&b&c=x=y only the value 1 is kept. b has no '=' and c=x=y splits into three
		// parts, so both are skipped because only pairs with exactly one '=' count.
		ArrayList<String> retArr = new ArrayList<String>();
		String[] sets = url.split("&");

		for(int i=0;i<sets.length;i++) {
			String[] kvPair = sets[i].split("=");

			if(kvPair.length == 2) {
				retArr.add(kvPair[1]);
			}

		}


		return retArr;
	}
	
	private void setSession(String sessionJsonString) {
		
		// An empty or missing JSON gives a fresh NXToySession instead of null, so the later Gson
		// call always has an object to serialize.
		if(NXStringUtil.isNotNull(sessionJsonString)) {
			this.session = NXJsonUtil.fromObject(sessionJsonString, NXToySession.class);
		} else {
			this.session = new NXToySession();
		}
	}

}
