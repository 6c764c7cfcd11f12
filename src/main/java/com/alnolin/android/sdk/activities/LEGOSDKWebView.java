package com.alnolin.android.sdk.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alnolin.android.sdk.core.ConnectionErrors;
import com.alnolin.android.sdk.core.LEGOSDKCom;
import com.alnolin.android.sdk.legal.Language;
import com.alnolin.android.sdk.legoid.CurrentUser;
import com.alnolin.android.sdk.legoid.Interfaces.ICurrentUser;
import com.alnolin.android.sdk.legoid.Interfaces.ISessionID;
import com.alnolin.android.sdk.legoid.SessionID;

/**
 * The SDK's web view screen. The "workKey" extra names the page: "login" and "register" load the
 * LEGO ID page given in "path", "showGenericWebview" any page in "path", and "privacyPolicy",
 * "cookiePolicy" and "TermsOfUseForLEGOApps" the legal HTML that LEGOSDKLegalProvider holds for
 * the "language" extra. Results go to the observer that the caller stored on LEGOSDKCom.
 * Login ends on the first page after which the session identity cookie is set, registration on
 * the first one after which it holds a session other than the one it held when the screen opened;
 * a login then reads the current user and hands it to the observer.
 */
public class LEGOSDKWebView extends Activity {
    private WebView webView;
    private String workKey;
    // Set once the observer has been told how the page ended, so it is told only once.
    private boolean resultSent;
    // The session an earlier sign-in left when the register page opened, which no registration made.
    private String sessionAtOpen;

    /**
     * Runs once per screen. The client is attached before anything loads, so the first page's
     * finish and any load error already reach LEGOSDKWebViewClient.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.setTitle("LEGO®");
        }
        workKey = getIntent().getStringExtra("workKey");

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new LEGOSDKWebViewClient());
        setContentView(webView);

        if (isLegalPage()) {
            String html;
            try {
                // A missing "language" extra passes null on. An extra of another type fails the
                // cast with ClassCastException, which the catch below also takes.
                html = LEGOSDKLegalProvider.LEGOSDKLegalGetLegalHtmlInLanguage((Language) getIntent().getSerializableExtra("language"), this);
            } catch (RuntimeException e) {
                // No legal page for this language.
                html = null;
            }
            if (html == null) {
                // -1 equals WebViewClient.ERROR_UNKNOWN, so observers get the same code an
                // unspecified load failure carries. The screen finishes here, before anything is
                // shown.
                onLoadError(-1, "No legal page for this language");
            } else {
                // A null base URL gives the page about:blank as its base, so relative links in the
                // legal HTML have no site to resolve against.
                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            }
        } else {
            String path = getIntent().getStringExtra("path");
            if (path == null) {
                onLoadError(-1, "No URL to load");
            } else {
                // The session is read before the page starts loading, so one left by an earlier
                // sign-in is on record and is not taken for a new registration.
                if ("register".equals(workKey)) {
                    new SessionID(new ISessionID() {
                        @Override
                        public void onLEGOIdSessionIDComplete(String sessionID) {
                            sessionAtOpen = sessionID;
                        }

                        // With no session at open, sessionAtOpen stays null and any session found
                        // later counts as the new registration.
                        @Override
                        public void onLEGOIdSessionNoSessionID() {
                        }
                    }).executeRequest();
                }
                webView.loadUrl(path);
            }
        }
    }

    private boolean isLegalPage() {
        return "privacyPolicy".equals(workKey) || "cookiePolicy".equals(workKey) || "TermsOfUseForLEGOApps".equals(workKey);
    }

    private class LEGOSDKWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Page ends from redirects or history moves can still arrive after a result. Without
            // this check they would report it again.
            if (resultSent) {
                return;
            }
            // The session is checked after every finished page rather than after a particular URL.
            // Each check is a separate request.
            if ("login".equals(workKey) || "register".equals(workKey)) {
                checkSession();
            } else if ("showGenericWebview".equals(workKey)) {
                // A generic page counts as complete on its first finish, but the screen stays
                // open. Closing it later sends nothing more because resultSent is set. Legal pages
                // report nothing on finish and only ever report a failure or a dismissal.
                resultSent = true;
                LEGOSDKCom.getInstance().getObsGenericWebview().onLEGOIdGenericWebviewComplete();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any error that reaches this override ends the screen, even midway through login.
            // Errors after a result are dropped by onLoadError.
            onLoadError(errorCode, description);
        }
    }

    private void checkSession() {
        new SessionID(new ISessionID() {
            @Override
            public void onLEGOIdSessionIDComplete(String sessionID) {
                // Login accepts any session. Registration accepts only one that differs from
                // sessionAtOpen.
                if ("register".equals(workKey) && sessionID.equals(sessionAtOpen)) {
                    // Still the earlier sign-in's session: the page stays.
                    return;
                }
                // This is set before the current-user request, so page ends that arrive while that
                // request runs do not start a second one.
                resultSent = true;
                if ("register".equals(workKey)) {
                    LEGOSDKCom.getInstance().getObsRegister().onLEGOIdRegisterComplete();
                    finish();
                } else {
                    requestCurrentUser();
                }
            }

            @Override
            public void onLEGOIdSessionNoSessionID() {
                // Not signed in yet: the page stays.
            }
        }).executeRequest();
    }

    private void requestCurrentUser() {
        new CurrentUser(new ICurrentUser() {
            @Override
            public void onCurrentUserRequestComplete(String currentUser) {
                LEGOSDKCom.getInstance().getObsLogin().onLEGOIdLoginComplete(currentUser);
                finish();
            }

            @Override
            public void onCurrentUserRequestCancelled(Boolean cancelled) {
                // A cancelled request closes the screen without a call to the login observer.
                finish();
            }

            @Override
            public void onCurrentUserRequestFailed(ConnectionErrors err, String desc) {
                LEGOSDKCom.getInstance().getObsLogin().onLEGOIdLoginConnectionError(err, desc);
                finish();
            }
        }, this).executeRequest();
    }

    /**
     * Reports a failure to the observer for workKey at most once, then closes. An unlisted or null
     * workKey reports nothing but still finishes.
     */
    private void onLoadError(int errorCode, String description) {
        if (resultSent) {
            return;
        }
        resultSent = true;
        LEGOSDKCom com = LEGOSDKCom.getInstance();
        if ("login".equals(workKey)) {
            com.getObsLogin().onLEGOIdLoginLoadUrlErrorReceived(errorCode, description);
        } else if ("register".equals(workKey)) {
            com.getObsRegister().onLEGOIdRegisterLoadUrlErrorReceived(errorCode, description);
        } else if ("showGenericWebview".equals(workKey)) {
            com.getObsGenericWebview().onLEGOIdGenericWebviewLoadUrlError(errorCode, description);
        } else if ("privacyPolicy".equals(workKey)) {
            com.getObsPrivacyPolicy().onPrivacyPolicyFailed();
        } else if ("cookiePolicy".equals(workKey)) {
            com.getObsCookiePolicy().onCookiePolicyFailed();
        } else if ("TermsOfUseForLEGOApps".equals(workKey)) {
            com.getObsTermsOfUse().onTermsOfUseFailed();
        }
        finish();
    }

    /**
     * Closing before the page has ended tells the observer that the user dismissed it.
     */
    private void dismiss() {
        if (!resultSent) {
            resultSent = true;
            LEGOSDKCom com = LEGOSDKCom.getInstance();
            if ("login".equals(workKey)) {
                com.getObsLogin().onLEGOIdLoginDismissed();
            } else if ("register".equals(workKey)) {
                com.getObsRegister().onLEGOIdRegisterDismissed();
            } else if ("showGenericWebview".equals(workKey)) {
                com.getObsGenericWebview().onLEGOIdGenericWebviewDismissed();
            } else if ("privacyPolicy".equals(workKey)) {
                com.getObsPrivacyPolicy().onPrivacyPolicyDismissed();
            } else if ("cookiePolicy".equals(workKey)) {
                com.getObsCookiePolicy().onCookiePolicyDismissed();
            } else if ("TermsOfUseForLEGOApps".equals(workKey)) {
                com.getObsTermsOfUse().onTermsOfUseDismissed();
            }
        }
        finish();
    }

    /**
     * Back walks the page history first and closes the screen once there is none.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                dismiss();
            }
            // The key is consumed in both cases, so the Activity's default back handling never
            // runs; that handling would finish without telling the observer.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is resolved by name at run time from the host package's resources.
        // getIdentifier returns 0 when no such menu exists.
        int resourceId = getResources().getIdentifier("legosdkwebviewmenu", "menu", getPackageName());
        getMenuInflater().inflate(resourceId, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == getResources().getIdentifier("action_browserBack", "id", getPackageName())) {
            // Unlike the back key, this button never closes the screen. At the start of history it
            // does nothing.
            if (webView.canGoBack()) {
                webView.goBack();
            }
            return true;
        }
        if (id == getResources().getIdentifier("action_close", "id", getPackageName())) {
            dismiss();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
