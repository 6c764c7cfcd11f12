package kr.co.callalin.android.sns.twitter;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.toy.android.ui.board.NPWebDialogFullScreen;

/**
 * Full-screen web dialog with Twitter's authorization page. When the page sends the user to
 * NPTwitter.CALLBACK_URL, the listener gets the verifier (KEY_VERIFIER) if the app was allowed, or
 * TWITTER_LOGIN_USER_CANCELED if it was refused or the dialog was closed; it is answered once.
 */
public class NPTwitterLoginWebDialog extends NPWebDialogFullScreen {
    public static final String TAG = "NPTwitterLoginWebDialog";
    public static final String KEY_VERIFIER = "oauth_verifier";

    private NPAuthListener resultListener;

    public static NPTwitterLoginWebDialog newInstance(Activity activity, String url) {
        NPTwitterLoginWebDialog dialog = new NPTwitterLoginWebDialog();

        Bundle args = new Bundle();
        // The theme goes in the arguments under "android:theme".
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_URL, url);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected void onClose() {
        // Closing the dialog counts as a cancel.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        answer(NXToyErrorCode.TWITTER_LOGIN_USER_CANCELED.getCode(), "user cancel", null);
    }

    public void setResultListener(NPAuthListener resultListener) {
        this.resultListener = resultListener;
    }

    private void answer(int code, String detail, Bundle bundle) {
        // The listener is cleared before it is called, so a later close or back press answers
        // nothing a second time.
        NPAuthListener listener = resultListener;
        resultListener = null;
        if (listener != null) {
            listener.onResult(code, detail, bundle);
        }
        // Dismisses even when the listener was already answered.
        dismiss();
    }

    /**
     * The callback URL carries oauth_verifier when the user allowed the app and denied when the
     * user refused it; every other page loads as in the other web dialogs.
     */
    @Override
    public WebViewClient getWebViewClient() {
        return new NPWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A prefix match, so the callback still matches with its query string.
                if (!url.startsWith(NPTwitter.CALLBACK_URL)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                String verifier = Uri.parse(url).getQueryParameter(KEY_VERIFIER);
                // No oauth_verifier, as on a refusal, is answered as a user cancel.
                if (verifier == null) {
                    answer(NXToyErrorCode.TWITTER_LOGIN_USER_CANCELED.getCode(), "The user did not authorize the application.", null);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_VERIFIER, verifier);
                    answer(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
                }
                // true keeps the WebView from loading the callback URL itself.
                return true;
            }
        };
    }
}
