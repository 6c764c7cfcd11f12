/*
 * Shows a full-screen dialog with a WebView that opens a login page built from the product ID and
 * redirect URI in NPNXNetInfo. The dialog clears cookies, shows a progress spinner and loads the
 * page in onCreate. The WebViewClient watches each page start: a URL starting with the redirect
 * URI is parsed for its ticket. Success, or a back press as cancellation, is written to the public
 * errorCode, errorDetail and bundle fields just before the dialog dismisses itself.
 */
package kr.co.callalin.android.sns.nxnet.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import kr.co.callalin.android.sns.nxnet.NPNXNetInfo;
import kr.co.callalin.mdev.android.view.NXProgressDialog;

/**
 * NXNet Login Dialog 입니다.
 * 1. NXNet Login page 를 Web dialog 로 제공합니다. 
 * 2. Redircet URI 를 받아 view를 Dismess 합니다. 
 * 
 */
public class NPNXNetAuthDialog extends Dialog {

	public static final String NX_NET_LOGIN_URL = "https://accounts.example/auth/login";
	public static final String NX_NET_LOGIN_PARAM_REDIRECT_URI = "redirect_uri";
	public static final String NX_NET_LOGIN_PARAM_PROD_ID = "prod_id";

	public static final String CODE_TICKET = "ticket";

	/**
	 * Created in setUpWebView during onCreate; stopWebview relies on it being set.
	 */
	private WebView mWebView;
	private FrameLayout mContent;

	private NPNXNetInfo nxNetInfo;
	private Activity activity;

	/**
	 * Result fields: onPageStarted sets success with a ticket bundle, and onBackPressed sets
	 * user-cancel with a null bundle, each just before dismiss.
	 */
	public int errorCode;
	public String errorDetail;
	public Bundle bundle;
	private NXProgressDialog progressDialog;
	
	/**
	 * Leaves activity and nxNetInfo null, while onCreate, getUrl and the WebViewClient all read
	 * them, so the two-argument constructor is the one to use for showing the login page.
	 */
	public NPNXNetAuthDialog(Context context) {
		super(context);
	}

	public NPNXNetAuthDialog(Activity activity, NPNXNetInfo nxNetInfo) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		this.activity = activity;
		this.nxNetInfo = nxNetInfo;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		NXLog.debug("onDetachedFromWindow");
	}


	/**
	 * Posts stopLoading through the activity's UI thread, so it can be called from any thread.
	 */
	private void stopWebview() {
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mWebView.stopLoading();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Marks the outcome as a user cancel with no ticket bundle.
		errorCode = NXToyErrorCode.NXNET_USER_CANCELED.getCode();
		errorDetail = "cancel";
		bundle = null;
		this.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mContent = new FrameLayout(this.getContext());

		// Cookies are cleared before setUpWebView loads the page, so the login page starts without
		// stored cookies. The spinner is shown here and closed by onPageFinished.
		removeCookie();
		progressDialog = new NXProgressDialog(this.activity);
		progressDialog.show();

		// The margin of 20 goes to setPadding, which takes pixels, so the WebView sits 20 px
		// inside each edge.
		setUpWebView(20);
		addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

	}


	private void setUpWebView(int margin) {
		LinearLayout webViewContainer = new LinearLayout(this.getContext());

		mWebView = new WebView(this.getContext());
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(webViewClient);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(getUrl());
		mWebView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		webViewContainer.setPadding(margin, margin, margin, margin);
		webViewContainer.addView(mWebView);
		mContent.addView(webViewContainer);
	}

	/**
	 * Generate Url for NXNet LoginPage 
	 */
	private String getUrl() {
		// Values are inserted as returned, without URL encoding; product ID 7 and redirect R give
		// "<login URL>?prod_id=7&redirect_uri=R".
		return String.format("%s?%s=%s&%s=%s",
				NX_NET_LOGIN_URL,
				NX_NET_LOGIN_PARAM_PROD_ID, nxNetInfo.getProductId(),
				NX_NET_LOGIN_PARAM_REDIRECT_URI, nxNetInfo.getRedirectUri());
	}

	private void removeCookie() {
		CookieManager cookieManager = CookieManager.getInstance();

		// API 21 and above use removeAllCookies with no completion callback; older versions use
		// the deprecated removeAllCookie.
		if(Build.VERSION.SDK_INT > 20) {
			cookieManager.removeAllCookies(null);
		} else {
			cookieManager.removeAllCookie();
		}
	}
	
	 /**
	  * Splits on "&" and then "="; only pieces with exactly one "=" are kept, so "a=1&b&c=x=y"
	  * yields just {a=1}. Values are URL-decoded and keys are not, and a repeated key keeps its
	  * last value.
	  */
	 public static HashMap<String, String> parseQueryString(String queryString) {
		  String[] sets = queryString.split("&");
		  HashMap<String, String> retMap = new HashMap<String, String>();

		  for (int i=0;i<sets.length;i++) {
		   String kvPair[] = sets[i].split("=");
		   if (kvPair.length==2) {
		    try {
		    	retMap.put(kvPair[0], URLDecoder.decode(kvPair[1], "UTF8"));
		    } catch (UnsupportedEncodingException e) {
		     e.printStackTrace();
		    }

		   }
		  }
		  
		  return retMap;
		 }

	private WebViewClient webViewClient = new WebViewClient() {
		// Redirect URI 인지 확인하여, Login Page Naviage 진행
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			NXLog.debug("NXMP SDK URL: " + url);

			// A prefix match, so any URL beginning with the redirect URI counts, whatever query
			// follows.
			if (url.startsWith(nxNetInfo.getRedirectUri())) {
				String[] urlParts = url.split("\\?");

				HashMap<String, String> param = parseQueryString(urlParts[1]);
				errorCode = NXToyErrorCode.SUCCESS.getCode();
				errorDetail = "";
				bundle = new Bundle();
				// Holds null if the query had no ticket pair, since HashMap.get returns null for a
				// missing key.
				bundle.putString(CODE_TICKET, param.get(CODE_TICKET));
				
				NPNXNetAuthDialog.this.dismiss();
			} else {
				super.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Closes the spinner once the first page finishes; later finishes find it already
			// hidden.
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

	};
}
