/*
 * Shows the Daum OAuth login page in a full-screen dialog and returns the outcome through a
 * message handler. The dialog keeps a stack of WebViews, and only the top one is attached to the
 * container. Pop-up windows opened by the page push a new WebView, and the back key or a window
 * close pops it. When the page navigates to a URL that starts with "daum-" plus the client id, the
 * token or error is read from that URL, posted to NPDaum.mDaumOAuthLoginHandler, and the dialog
 * closes. Closing the dialog by the close button, the back key or the last window close reports
 * 90201 "user cancel" to the result listener.
 */
package kr.co.callalin.android.sns.daum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.core.log.NXLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.npaccount.R;

import java.util.ArrayList;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

public class NPDaumLoginWebDialog extends NPDialogBase {
    public static final String TAG = "NPDaumLoginWebDialog";
    public static final String KEY_URL = "url";
    public static final String KEY_CLIENT_ID = "clientId";

    /**
     * Holds only the top WebView of webViewList. Every switch between windows calls removeAllViews
     * before it adds a view, so two WebViews are never shown at once.
     */
    private LinearLayout webViewContainer;
    /**
     * Stack of open WebViews, with the visible one always last. It starts with one entry from
     * onCreateDialog, and the login is cancelled when the last one closes.
     */
    private ArrayList<WebView> webViewList;
    private boolean webViewErrorFlag;
    /**
     * May be null, so every cancel path checks it before it reports. The token result does not go
     * through this listener; it goes through the handler.
     */
    private NPAuthListener resultListener;
    private String clientId;
    String locale;

    /**
     * The url and client id go into the arguments bundle, and onCreateDialog reads them back. The
     * theme id is stored under "android:theme" in the same bundle.
     */
    public static NPDaumLoginWebDialog newInstance(Activity activity, String url, String clientId) {
        NPDaumLoginWebDialog f = new NPDaumLoginWebDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString(KEY_URL, url);
        args.putString(KEY_CLIENT_ID, clientId);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // If the base class gives no dialog, the fragment dismisses itself and returns null
        // without building any views.
        if (dialog == null) {
            dismiss();
        } else {
            dialog.setContentView(R.layout.login);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // The list must exist before createWebView runs, because createWebView checks whether
            // it is empty and then appends to it. webViewContainer must also be looked up before
            // that call.
            webViewList = new ArrayList<WebView>();
            String url = getArguments().getString(KEY_URL);
            // Stored in a field so that shouldOverrideUrlLoading can match the callback prefix
            // "daum-" plus clientId.
            clientId = getArguments().getString(KEY_CLIENT_ID);

            TextView titleView = (TextView) dialog.findViewById(R.id.title);
            ImageButton closeBtn = (ImageButton) dialog.findViewById(R.id.closeBtn);
            ImageButton backBtn = (ImageButton) dialog.findViewById(R.id.backBtn);
            titleView.setText("Daum Login");

            locale = NXToyCommonPreferenceController.getInstance().getLocale();

            webViewContainer = (LinearLayout) dialog.findViewById(R.id.webViewContainer);
            WebView webView = createWebView(dialog.getContext());

            // The back button is hidden. Back navigation happens only through onBackPressed.
            backBtn.setVisibility(View.INVISIBLE);

            // Closing reports 90201 even when a pop-up window is open, and it skips the page
            // history that onBackPressed would walk first.
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resultListener != null) {
                        resultListener.onResult(90201, "user cancel", null);
                    }
                    dismiss();
                }
            });

            // The URL is loaded only after the WebView has been attached and pushed, so every page
            // callback sees a non-empty list.
            webView.loadUrl(url);
        }

        return dialog;
    }

    private WebView createWebView(Context context) {
        WebView newWebView = new WebView(context);
        newWebView.setWebViewClient(new NPWebViewClient());
        newWebView.setWebChromeClient(new NXPWebChromeClinet());

        WebSettings webSettings = newWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // With multiple windows enabled, window.open on the page reaches
        // NXPWebChromeClinet.onCreateWindow instead of loading in the same view.
        webSettings.setSupportMultipleWindows(true);

        // Cookies are cleared when the first WebView is created, so every login starts without a
        // stored Daum session. Pop-ups opened partway through a login keep the session.
        if (webViewList.isEmpty()) {
            removeCookie();
        }
        // The new view goes on screen and on top of the stack. Callers that open a second window
        // clear the container first.
        webViewContainer.addView(newWebView);
        webViewList.add(newWebView);
        return newWebView;
    }

    @SuppressWarnings("deprecation")
    private void removeCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        // API 21 and later use removeAllCookies, which works asynchronously; a null callback means
        // nobody waits for it to finish. Older versions use the deprecated synchronous call.
        if (Build.VERSION.SDK_INT > 20) {
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }
    }

    /**
     * Packs the callback Uri into obj and the flag into what, and posts them to the static
     * handler. If that handler is null, nothing is sent and the result is dropped.
     */
    public void sendDaumChannelInfo(Uri _uri, int _what){
        if(NPDaum.mDaumOAuthLoginHandler != null){
            Message msg = new Message();
            msg.obj = _uri;
            msg.what = _what;
            NPDaum.mDaumOAuthLoginHandler.sendMessage(msg);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while a page is loading, so the stack is not changed mid-load.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        // The top of the stack is the WebView that is shown now.
        WebView currentWebView = webViewList.get(webViewList.size() - 1);

        // Page history in the current window is used up first. After that the window itself is
        // closed.
        if (currentWebView.canGoBack()) {
            currentWebView.goBack();
        } else if (webViewList.size() > 1) {
            webViewContainer.removeAllViews();
            webViewList.remove(currentWebView);
            currentWebView.loadUrl("about:blank");
            currentWebView.clearCache(true);
            currentWebView.destroy();
            webViewContainer.addView(webViewList.get(webViewList.size() - 1));
        } else {
            // Only one WebView is left and it has no history, so back cancels the login.
            if (resultListener != null) {
                resultListener.onResult(90201, "user cancel", null);
            }
            super.onBackPressed();
        }
    }

    public void setResultListener(NPAuthListener resultListener) {
        this.resultListener = resultListener;
    }

    class NXPWebChromeClinet extends WebChromeClient {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The opener is detached so that the new window takes the whole container. The opener
            // stays in webViewList underneath.
            webViewContainer.removeAllViews();

            WebView newWebView = createWebView(view.getContext());
            // The WebView that asked for the window gets the new one through the transport object.
            // sendToTarget then completes the request so the page can drive it.
            WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();

            // Returning true tells WebView that a window was created and handed over.
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            // The window below is shown again; closing the last one cancels the login.
            webViewContainer.removeAllViews();
            // The window is taken off the stack before it is destroyed, so the next top is a live
            // view.
            webViewList.remove(window);
            window.loadUrl("about:blank");
            window.clearCache(true);
            window.destroy();
            if (!webViewList.isEmpty()) {
                webViewContainer.addView(webViewList.get(webViewList.size() - 1));
            } else {
                if (resultListener != null) {
                    resultListener.onResult(90201, "user cancel", null);
                }
                dismiss();
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Below Lollipop, the alert uses the app's own dialog with a localized confirm button.
            // It cannot be cancelled, so the only way to settle the JsResult is the button, and
            // returning true marks the alert as handled. On newer versions WebView's default
            // handling is used.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);
                builder.setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(NXLocalizedString.getText(activity, locale, R.string.confirm),
                                new View.OnClickListener() {
                                    public void onClick(View view) {
                                        result.confirm();
                                    }
                                })
                        .create()
                        .show();
                return true;
            } else {
                return super.onJsAlert(view, url, message, result);
            }
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Works the same as onJsAlert, but "yes" confirms and "no" cancels the JsResult. The
            // label of the negative button uses the locale read from preferences again, not the
            // locale field.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);
                builder.setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(NXLocalizedString.getText(activity, locale, R.string.yes),
                                new View.OnClickListener() {
                                    public void onClick(View view) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(NXLocalizedString.getText(activity, NXToyCommonPreferenceController.getInstance().getLocale(), R.string.no),
                                new View.OnClickListener() {
                                    public void onClick(View view) {
                                        result.cancel();
                                    }
                                })
                        .create()
                        .show();
                return true;
            } else {
                return super.onJsConfirm(view, url, message, result);
            }
        }
    }

    class NPWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The progress dialog is shown for each page that starts loading, unless the activity
            // is finishing.
            if (!activity.isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Loading has ended, so the progress dialog is closed if it is still up.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The WebView is made visible only when webViewErrorFlag is not set.
            if (!webViewErrorFlag) {
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean isCallback = false;

            // Only URLs that begin with "daum-" plus the client id are treated as the login
            // callback. Every other URL goes to WebViewClient's default handling.
            if(url.startsWith("daum-"+clientId)){
                Uri _uri = Uri.parse(url.replace("#","?"));
                String accessToken = _uri.getQueryParameter("access_token");
                String tokenType = _uri.getQueryParameter("expires_in");
                String error = _uri.getQueryParameter("error");

                // Only whether a token is present is logged, never its value.
                NXLog.info("access_token received:" + (accessToken != null));
                NXLog.info("expires_in:" + tokenType);
                // The flag is 1 when the callback has no error parameter and -1 when it has one.
                // The handler receives the whole Uri either way.
                int _what = 1;

                if(error != null)
                    _what = -1;

                // The result is posted before the dialog dismisses. The message is queued on the
                // handler, so it is delivered after this call returns.
                sendDaumChannelInfo(_uri, _what);
                dismiss();
                // Returning true keeps the WebView from trying to load the custom-scheme URL.
                isCallback = true;
            } else {
                isCallback = super.shouldOverrideUrlLoading(view, url);
            }
            return isCallback;
        }

        @Override
        public void onReceivedError(WebView view, final int errorCode, final String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The error is logged and the spinner is closed. The dialog stays open on the failed
            // page.
            NXLog.error("errorCode " + errorCode + " description " + description + " url " + failingUrl);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
