/*
 * Runs an outside-provider login page in a dialog and returns the resulting token. newInstance
 * stores the provider type, a fixed scheme, the package name and a new random state string in the
 * arguments. onCreateDialog builds the WebView and the login URL from those arguments and loads it
 * once initWebView has cleared cache and cookies. NXTPAWebViewClient waits for the link that
 * starts with tpaloginPrefix, takes the token from it and reports the token with the same state
 * string to resultListener before dismissing.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.npaccount.R;

import java.security.SecureRandom;
import java.util.Random;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

public class NXPNXComLoginByTPADialog extends NPDialogBase {
	
	public final static String KEY_PACKAGE = "package";
	public final static String KEY_SCHEME = "scheme";
	/**
	 * Used both as the state parameter name in the login URL and as the bundle key for the state
	 * returned with the token.
	 */
	public final static String KEY_TPASTATE = "state";
	public final static String KEY_TPA_TYPE = "tpaType";
	public final static String KEY_TPATOKEN = "token";
	
	protected WebView webview;
	protected NPAuthListener resultListener;
	
	public static NXPNXComLoginByTPADialog newInstance(Activity activity, String tpaType) {
		NXPNXComLoginByTPADialog f = new NXPNXComLoginByTPADialog();	

		Bundle args = new Bundle();
		args.putInt("android:theme", getToyDefaultTheme(activity));
		args.putString(KEY_TPA_TYPE, tpaType);
		args.putString(KEY_SCHEME, "nxp");
		args.putString(KEY_PACKAGE, activity.getPackageName());
		// A new state string is made for each instance. The same value goes into the URL and later
		// into the result bundle.
		args.putString(KEY_TPASTATE, generatorTPAStateString());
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
			FrameLayout webViewContainer = (FrameLayout) dialog.findViewById(R.id.webViewContainer);
			webview = new WebView(getActivity());
			webview.setBackgroundResource(R.color.nxp_color_common_webview_background);
			webViewContainer.addView(webview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			
			Button btnBack = (Button) dialog.findViewById(R.id.btnBack);
			btnBack.setVisibility(View.INVISIBLE);
			
			Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
			btnClose.setOnClickListener(new NXClickListener()
			{
				@Override
				public void onSwallowClick(View v)
				{
					NXPNXComLoginByTPADialog.this.dismiss();
				}
			});
			
			// Builds the base address, then the provider type as a path segment, then
			// ?scheme=nxp&state=<the 64-character state>, using the constant key names as
			// parameter names.
			StringBuilder urlBuffer = new StringBuilder();
			urlBuffer.append("https://login.portal.example/login/app/");
			urlBuffer.append(getArguments().getString(KEY_TPA_TYPE));
			urlBuffer.append("?").append(KEY_SCHEME).append("=");
			urlBuffer.append(getArguments().get(KEY_SCHEME)).append("&");
			urlBuffer.append(KEY_TPASTATE).append("=");
			urlBuffer.append(getArguments().get(KEY_TPASTATE));
			
			// Called only after the WebView exists, so the login page starts loading as soon as
			// the dialog is created.
			initTPALogin(urlBuffer.toString());
		}
		return dialog;
	}
	
	
	public void setResultListener(NPAuthListener listener) {
		this.resultListener = listener;
	}
	
	/**
	 * Builds 64 characters, each picked uniformly by SecureRandom from the 65-character set of
	 * letters, digits and _ . -.
	 */
	private static String generatorTPAStateString() {
		int count = 64;
		Random generator = new SecureRandom();
		StringBuilder randomStringBuilder = new StringBuilder();
		String randomStr;
		String characterset = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_.-";
		
		
		for (int i = 0; i < count; i++) {
			randomStringBuilder.append(characterset.charAt(generator.nextInt(characterset.length())));
		}
		
		randomStr = randomStringBuilder.toString();
		return randomStr;
	}

	public void initTPALogin(String url) {
		initWebView();
		webview.loadUrl(url);
	}

	/**
	 * Same alert/confirm handling as the join dialog, and it also fixes a desktop user agent and
	 * clears stored web data before the login page loads.
	 */
	private void initWebView() {
		String aCodeCountry = NXToyCommonPreferenceController.getInstance().getLocale();
		webview.setWebViewClient(new NXTPAWebViewClient(this.getActivity()));
		
		@SuppressWarnings("deprecation")
		WebChromeClient tempClient = new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

				if(Build.VERSION.SDK_INT < 21) {
					// 21 미만에서는 javascript alert를 자체 팝업으로 노출
					NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(getActivity());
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
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings.setUserAgentString("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
		
		// The cache and all cookies are cleared, so the provider page opens with no saved cookies.
		// API 21 and up uses removeAllCookies(null), which runs without a completion callback, and
		// older versions use removeAllCookie().
		webview.clearCache(true);
		if (Build.VERSION.SDK_INT > 20) {
			CookieManager.getInstance().removeAllCookies(null);
		} else {
			CookieManager.getInstance().removeAllCookie();
		}
	}
	
	/**
	 * Web view callback
	 *
	 */
	public class NXTPAWebViewClient extends WebViewClient {
		/**
		 * scheme definition
		*/
		private String tpaloginPrefix = "nxp://NexonComTPAAuth";
		private Activity activity;

		public NXTPAWebViewClient(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if(progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			Log.e("ERROR", errorCode + " " + description + " " +failingUrl);

			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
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

			// Only links starting with tpaloginPrefix are consumed. Every other URL is left to the
			// WebView's default handling.
			if (url.startsWith(tpaloginPrefix)) {
				String tokenValue;
				String state;
				
				Bundle bundle = new Bundle();
				
				try{
					// If "token=" is missing, indexOf returns -1 and substring(-1) throws, which
					// the catch below handles.
					int s = url.indexOf("token=");
					String temp = url.substring(s);
					int t = temp.indexOf("=");
					// Takes everything after the first '=' of "token=". For ...token=abc&x=1 the
					// token is abc&x=1, so any later parameters stay attached.
					tokenValue = temp.substring(t+1);
				} catch(IndexOutOfBoundsException e) {
					// The exception message goes to the listener with an empty bundle, then the
					// dialog closes and the link is consumed.
					resultListener.onResult(0, e.getMessage(), bundle);
					NXPNXComLoginByTPADialog.this.dismiss();
					return true;
				}

				
				// The state is read back from the arguments, not from the link, so it is the value
				// generated in newInstance.
				state = getArguments().getString(KEY_TPASTATE);
				Log.e("TTT", "state : " + state);
				
				// With no listener the token is dropped, but the dialog is still dismissed below.
				if (resultListener != null) {
					bundle.putString(KEY_TPATOKEN, tokenValue);
					bundle.putString(KEY_TPASTATE, state);
					resultListener.onResult(0, "success", bundle);
				}
				NXPNXComLoginByTPADialog.this.dismiss();

			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}

			return true;
		}

	}
}
