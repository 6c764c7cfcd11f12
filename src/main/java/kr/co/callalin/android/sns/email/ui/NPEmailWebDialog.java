/*
 * Shows a web page inside a dialog. newInstance puts a theme and the URL into the arguments.
 * onCreateDialog builds the WebView through initView, shows progressDialog and loads the URL with
 * an x-toy-locale header. The inner NXPWebViewClient hides the close and back buttons while a page
 * loads and restores them when it finishes. It also sends every followed link back through loadUrl
 * with the same header, and on a load error hides the WebView and shows a toast or an alert.
 * webViewErrorFlag is shared between onReceivedError and onPageFinished, and nothing in this class
 * resets it.
 */
package kr.co.callalin.android.sns.email.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

/**
 * Create instances through newInstance so the arguments carry KEY_URL, which onCreateDialog reads.
 */
public class NPEmailWebDialog extends NPDialogBase {

    public static final String TAG = "NPEmailWebDialog";
    public static final String KEY_URL = "url";


    private FrameLayout webViewContainer;
    private Button closeButton;
    private Button backButton;
    private WebView webView;
    /**
     * Set by onReceivedError and read by onPageFinished, so after one failed load the WebView
     * stays hidden for the rest of this dialog's life.
     */
    private boolean webViewErrorFlag;
    private NPLocalizedStringWrapper stringWrapper;

    public static NPEmailWebDialog newInstance(Activity activity, String url) {
        NPEmailWebDialog dialog = new NPEmailWebDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putString(KEY_URL, url);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // When the base class yields no dialog, the fragment dismisses itself and returns null,
        // and none of the views are built.
        if (dialog == null) {
            dismiss();

            dialog = null;
        } else {
            // initView has to run first because it creates webView, which the loadUrl call below
            // uses.
            initView(dialog);

            stringWrapper = new NPLocalizedStringWrapper(activity);

            String url = getArguments().getString(KEY_URL);

            // onPageFinished dismisses this progress dialog, and onBackPressed ignores back
            // presses while it is showing.
            progressDialog.show();

            // The first page gets the same locale header that shouldOverrideUrlLoading adds to
            // each later link.
            webView.loadUrl(url, getToyExtraHeader());
        }

        return dialog;
    }

    private void initView(Dialog dialog) {
        dialog.setContentView(R.layout.nxp_common_web);

        // The WebView is created in code, not taken from the layout, and is added to
        // webViewContainer filling its width and height.
        webView = new WebView(getActivity());
        webView.setBackgroundResource(R.color.nxp_color_common_webview_background);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new NXPWebViewClient());

        WebSettings webSettings = webView.getSettings();
        // A wide viewport plus overview mode lays the page out at its own width and zooms out so
        // the whole width fits on screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);


        webViewContainer = (FrameLayout) dialog.findViewById(R.id.webViewContainer);
        webViewContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        backButton = (Button) dialog.findViewById(R.id.btnBack);
        backButton.setOnClickListener(new NXClickListener() {

            @Override
            public void onSwallowClick(View v) {
                // The on-screen back button behaves like the hardware back key, so it steps back
                // through web history before closing.
                NPEmailWebDialog.this.onBackPressed();
            }
        });

        closeButton = (Button) dialog.findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new NXClickListener() {

            @Override
            public void onSwallowClick(View v) {
                NPEmailWebDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the progress dialog is showing, back presses are dropped entirely; otherwise web
        // history is popped first, and only an empty history lets the base class handle back.
        if (!(progressDialog != null && progressDialog.isShowing())) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    public class NXPWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Both buttons stay hidden for the length of a load; initView assigns closeButton
            // before the first load starts.
            closeButton.setVisibility(View.INVISIBLE);

            if (backButton != null) {
                backButton.setVisibility(View.INVISIBLE);
            }

            // The progress dialog is shown only while the host activity is not finishing.
            if (!activity.isFinishing()) {
                progressDialog.show();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Buttons come back only when this call is the one that dismisses the progress dialog;
            // if it was not showing, close and back stay as onPageStarted left them.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();

                closeButton.setVisibility(View.VISIBLE);

                checkCanGoBack(view, url);
            }

            // Once an error has been recorded, pages that finish later still leave the WebView
            // hidden.
            if (webViewErrorFlag == false) {
                view.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The link is loaded by hand so it carries the locale header, and returning true keeps
         * the WebView from loading the same URL again.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            webView.loadUrl(url, getToyExtraHeader());
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e("WebViewERROR", "errorCode " + errorCode + " description " + description + " url " + failingUrl);

            // Recorded so that a later onPageFinished does not make the WebView visible again.
            webViewErrorFlag = true;

            view.setVisibility(View.GONE);


            // Connection, host lookup and unknown errors map to a network message shown as a short
            // toast. Any other code yields an empty string and, when NXStringUtil.isNotNull
            // rejects it, falls to an alert with the WebView's own description, whose confirm
            // button closes this dialog.
            String chromeErrorText = getWebViewClientErrorText(errorCode);
            if (NXStringUtil.isNotNull(chromeErrorText)) {
                Toast.makeText(getActivity(), chromeErrorText, Toast.LENGTH_SHORT).show();
            } else {
                NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(getActivity())
                        .setMessage(description)
                        .setPositiveButton(
                                stringWrapper.getString(R.string.confirm),
                                new NXClickListener() {

                                    @Override
                                    protected void onSwallowClick(View v) {
                                        NPEmailWebDialog.this.dismiss();
                                    }
                                });

                builder.create().show();
            }

        }

        /**
         * Shows the back button once the WebView has history; it never hides it, because
         * onPageStarted already did.
         */
        public void checkCanGoBack(WebView view, String url) {
            if (view.canGoBack() && backButton != null) {
                backButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Example: ERROR_HOST_LOOKUP returns the localized npres_check_network text, while
     * ERROR_TIMEOUT is not listed and returns "".
     */
    protected String getWebViewClientErrorText(int errorCode) {
        String errorText = "";

        switch (errorCode) {
            case WebViewClient.ERROR_CONNECT:
            case WebViewClient.ERROR_HOST_LOOKUP:
            case WebViewClient.ERROR_UNKNOWN:
                errorText = stringWrapper.getString(R.string.npres_check_network);
                break;
        }

        return errorText;
    }


    /**
     * A new map is built on each call, and underscores in the saved locale become hyphens, so a
     * stored ko_KR is sent as ko-KR.
     */
    private Map<String, String> getToyExtraHeader() {
        Map<String, String> extraHeaders = new HashMap<String, String>();

        extraHeaders.put("x-toy-locale", NXToyCommonPreferenceController.getInstance().getLocale().replace("_", "-"));
        return extraHeaders;
    }
}
