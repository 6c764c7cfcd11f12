package kr.co.callalin.android.sns.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * Dialog that shows Twitter's authorization page in a WebView. When the page sends the user to
 * the callback URL, the listener gets the verifier (KEY_VERIFIER) if the app was allowed, or
 * TWITTER_LOGIN_USER_CANCELED if it was refused or the dialog was closed; it is answered once.
 */
public class NPTwitterLoginWebDialog extends NPDialogBase {
    public static final String TAG = "NPTwitterLoginWebDialog";
    public static final String KEY_URL = "url";
    public static final String KEY_CALLBACK_URL = "callbackUrl";
    public static final String KEY_VERIFIER = "oauth_verifier";

    private NPAuthListener resultListener;

    public static NPTwitterLoginWebDialog newInstance(Activity activity, String url, String callbackUrl) {
        NPTwitterLoginWebDialog dialog = new NPTwitterLoginWebDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_URL, url);
        args.putString(KEY_CALLBACK_URL, callbackUrl);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog == null) {
            dismiss();
        } else {
            dialog.setContentView(R.layout.nxp_common_web);

            WebView webView = new WebView(getActivity());
            webView.setWebViewClient(new NPTwitterWebViewClient(getArguments().getString(KEY_CALLBACK_URL)));
            FrameLayout webViewContainer = (FrameLayout) dialog.findViewById(R.id.webViewContainer);
            webViewContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            dialog.findViewById(R.id.btnBack).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.btnClose).setOnClickListener(new NXClickListener() {
                @Override
                public void onSwallowClick(View v) {
                    onBackPressed();
                }
            });

            webView.loadUrl(getArguments().getString(KEY_URL));
        }
        return dialog;
    }

    @Override
    public void onBackPressed() {
        answer(NXToyErrorCode.TWITTER_LOGIN_USER_CANCELED.getCode(), "user cancel", null);
    }

    public void setResultListener(NPAuthListener resultListener) {
        this.resultListener = resultListener;
    }

    private void answer(int code, String detail, Bundle bundle) {
        NPAuthListener listener = resultListener;
        resultListener = null;
        if (listener != null) {
            listener.onResult(code, detail, bundle);
        }
        dismiss();
    }

    class NPTwitterWebViewClient extends WebViewClient {
        private final String callbackUrl;

        NPTwitterWebViewClient(String callbackUrl) {
            this.callbackUrl = callbackUrl;
        }

        /**
         * The callback URL carries oauth_verifier when the user allowed the app and denied when
         * the user refused it; every other page loads in the view.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!url.startsWith(callbackUrl)) {
                return false;
            }
            String verifier = Uri.parse(url).getQueryParameter(KEY_VERIFIER);
            if (verifier == null) {
                answer(NXToyErrorCode.TWITTER_LOGIN_USER_CANCELED.getCode(), "The user did not authorize the application.", null);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString(KEY_VERIFIER, verifier);
                answer(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
            }
            return true;
        }
    }
}
