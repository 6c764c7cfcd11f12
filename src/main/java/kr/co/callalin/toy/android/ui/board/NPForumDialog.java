/*
 * Opens a forum page in a full-screen web dialog, using the auth endpoint with the current session
 * and a redirect to /forum or /forum/<id>. The forum id comes from the arguments, where -1 means
 * that no id was given. initContent derives from it the root URL that the back-button check
 * compares against. The page-event overrides only delegate to the base client, so only the
 * back-button rule and the header-carrying load differ from the base behaviour.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyServerURL;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;

public class NPForumDialog extends NPWebDialogFullScreen {
    public static final String TAG = "NPForumDialog";
    private static final String KEY_FORUM_ID = "forumId";

    /**
     * forumId is -1 when absent. forumURLPrefix is the forum's root page URL and is set in
     * initContent.
     */
    private int forumId;
    private String forumURLPrefix;

    /**
     * NPForumDialog의 새로운 객체를 생성한다.
     *
     * @param activity 액티비티
     * @return NPForumDialog 객체
     */
    public static NPForumDialog newInstance(Activity activity, int forumId) {


        NPForumDialog forumDialog = new NPForumDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putInt(KEY_FORUM_ID, forumId);
        forumDialog.setArguments(args);
        return forumDialog;
    }


    @Override
    public void initContent(Dialog dialog) {
        // The default of -1 also covers a missing key. Because -1 is the "no id" marker, a real
        // forum id of -1 cannot be opened.
        forumId = getArguments().getInt(KEY_FORUM_ID, -1);

        super.initContent(dialog);

        // For forumId 7 this gives "<page server>/forum/7". For -1 it gives "<page server>/forum".
        if (forumId != -1) {
            forumURLPrefix = NXToyServerURL.getPageServerURL() + "/forum/" + forumId;
        } else {
            forumURLPrefix = NXToyServerURL.getPageServerURL() + "/forum";
        }

    }

    @Override
    protected String getURL() {

        // The session is fetched at call time rather than cached, so a null session throws here.
        NXToySession session = NXToySessionManager.getInstance().getSession();

        StringBuilder builder = new StringBuilder();
        builder.append(NXToyServerURL.getPageServerURL());
        builder.append("/auth?");
        builder.append("client_id=");
        builder.append(NXToyCommonPreferenceController.getInstance().getServiceClientId());
        builder.append("&npsn=");
        builder.append(session.getNpsn());
        builder.append("&np_token=");
        builder.append(session.getNptoken());
        builder.append("&redirect_uri=/forum");

        // Keeps redirect_uri consistent with forumURLPrefix: "/forum/7" for id 7 and "/forum" for
        // -1.
        if (forumId != -1) {
            builder.append("/");
            builder.append(forumId);
        }

        return builder.toString();
    }

    @Override
    public WebViewClient getWebViewClient() {
        return new NPWebViewClient() {
            // Each of these four overrides only calls super, so their behaviour matches
            // NPWebViewClient.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void checkCanGoBack(WebView view, String url) {
                // Only an exact match with the root URL hides the button and clears history.
                // Otherwise the button is only switched to visible, and only when the view has
                // back history.
                if (url.equals(forumURLPrefix)) {
                    view.clearHistory();
                    if (backButton != null) {
                        backButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (view.canGoBack()) {
                        if (backButton != null) {
                            backButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
    }

    @Override
    public void loadURL(String url) {
        // Adds the headers from getToyHeader to every load.
        currentWebView.loadUrl(url, getToyHeader());
    }
}
