/*
 * Shows a full-screen web page for customer support that the user reaches through the page
 * server's auth endpoint with the current session, which then redirects to /cc. initContent caches
 * the account, session, locale and country, and the URL builder and JavaScript helpers then read
 * these. After every page load the web view client injects an npaInfo object whose functions
 * return JSON for device and game metadata, language, and email. Opening a report-writing page
 * starts an asynchronous read-storage permission flow, and its outcome is recorded in
 * hasFilePermission. The back button is hidden on the /cc root page and otherwise follows the web
 * view stack or the page history.
 */
package kr.co.callalin.toy.android.ui.board;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callalin.core.log.NXLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyServerURL;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.permission.NXRuntimePermissionListener;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.npaccount.NPAccount;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.toy.listener.NPListener;

import org.json.JSONException;
import org.json.JSONObject;

public class NPCSDialog extends NPWebDialogFullScreen {
    public static final String TAG = "NPCSDialog";
    /**
     * Argument key for the caller's metadata JSON string, which getMetaInfo reads back and parses.
     */
    private static final String KEY_META_DATA = "metaData";

    /**
     * These four fields are assigned in initContent before the superclass setup runs. getURL and
     * the JSON helpers dereference them, so calling those helpers earlier would throw
     * NullPointerException.
     */
    private NPAccount account;
    private NXToySession session;
    private String locale;
    private String country;

    /**
     * NPCSDialog의 새로운 객체를 생성한다.
     *
     * @param activity 액티비티
     * @return NPCSDialog 객체
     */
    public static NPCSDialog newInstance(Activity activity, String metaData) {
        // Values go into the argument Bundle instead of fields so that getMetaInfo can read
        // metaData later through getArguments. metaData may be null, and the read side then falls
        // back to its default.
        NPCSDialog csDialog = new NPCSDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_META_DATA, metaData);
        csDialog.setArguments(args);
        return csDialog;
    }

    @Override
    public void initContent(Dialog dialog) {
        // The fields are filled before super.initContent, so base-class setup that builds the URL
        // or loads a page already finds them set.
        account = NPAccount.getInstance(getActivity());
        session = NXToySessionManager.getInstance().getSession();
        locale = account.getLocale().getLocaleCode();
        country = account.getCountry().getCountryCode();
        super.initContent(dialog);
    }

    @Override
    public String getURL() {
        // Produces, for example, "<page
        // server>/auth?client_id=abc&npsn=123&np_token=xyz&redirect_uri=/cc". The values are
        // appended exactly as returned.
        StringBuilder builder = new StringBuilder();
        builder.append(NXToyServerURL.getPageServerURL());
        builder.append("/auth?");
        builder.append("client_id=");
        builder.append(NXToyCommonPreferenceController.getInstance().getServiceClientId());
        builder.append("&npsn=");
        builder.append(session.getNpsn());
        builder.append("&np_token=");
        builder.append(session.getNptoken());
        builder.append("&redirect_uri=/cc");

        return builder.toString();
    }

    @Override
    public WebViewClient getWebViewClient() {
        return new NPWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Builds a javascript: URL that defines npaInfo. Each helper returns a JSON object
                // string, which is also a valid JavaScript object literal, so for example
                // getAcceptLanguage() yields {"language":"en","country":"US"}.
                StringBuilder builder = new StringBuilder();
                builder.append("javascript:npaInfo = { ");
                builder.append("getInfoData: function() { return ");
                builder.append(getMetaInfo());
                builder.append("; },");
                builder.append("getAcceptLanguage: ");
                builder.append("function() { return ");
                builder.append(getLanguage());
                builder.append("; },");
                builder.append("getEmailAddr: ");
                builder.append("function() {return ");
                builder.append(getEmailAddress());
                builder.append("; } ");
                builder.append("}");

                // A new page starts without the previous page's globals, so npaInfo is redefined
                // on every finished load.
                view.loadUrl(builder.toString());

                // Checks only the release string prefix: "4.4.2" matches, while "10" or "14" do
                // not.
                if(Build.VERSION.RELEASE.startsWith("4.")){
                    String toyClientJS = "javascript:toyClientJS = { popImage: function(popupId) { return window.Android.open(popupId); } }";
                    view.loadUrl(toyClientJS);
                }
                NXLog.debug("url : "+ url);
                // A plain substring test, so every finished load of any URL that contains this
                // text starts the permission flow again.
                if(url.contains("cc/report/write?")){
                    requestExteralStoragePermission();
                }
            }

            @Override
            public void checkCanGoBack(WebView view, String url) {
                NXLog.debug("url:"+url);
                if (url.equals(NXToyServerURL.getPageServerURL() + "/cc")) {
                    // Clearing history makes canGoBack false from the root, which keeps back
                    // navigation from leaving the support root.
                    view.clearHistory();
                    if (backButton != null) {
                        backButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (backButton != null) {
                        // When more than one web view is stacked, the back button stays visible
                        // whatever the current view's own history is.
                        if (webViewList.size() > 1) {
                            backButton.setVisibility(View.VISIBLE);
                        } else {
                            NXLog.debug("view.canGoBack:"+view.canGoBack());
                            if (view.canGoBack()) {
                                backButton.setVisibility(View.VISIBLE);
                            } else {
                                backButton.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            }
        };
    }


    /**
     * If metaData is not valid JSON, the JSONException thrown at the parse is caught and
     * gameMetaInfo is left out, but the five keys already put are still returned.
     */
    private String getMetaInfo() {


        JSONObject jsonData = new JSONObject();
        String metaData = getArguments().getString(KEY_META_DATA, "");

        try {

            jsonData.put("language", locale);
            jsonData.put("country", country);
            jsonData.put("os", "Android "+ Build.VERSION.RELEASE);
            jsonData.put("device", Build.MODEL);
            jsonData.put("sdk", "1.4.4");

            if (NXStringUtil.isNotNull(metaData)) {
                JSONObject gameMetaInfoJson = new JSONObject(metaData);
                jsonData.put("gameMetaInfo", gameMetaInfoJson);
            } else {
                jsonData.put("gameMetaInfo", new JSONObject());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonData.toString();
    }

    /**
     * The result is always an object. emailAddr holds the session account id only for email login
     * and is "" for every other login type.
     */
    private String getEmailAddress() {


        JSONObject jsonData = new JSONObject();
        try {
            if (account.getLoginType() == NPAccount.LoginTypeEmail) {
                jsonData.put("emailAddr", session.getAccountId());
            } else {
                jsonData.put("emailAddr", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonData.toString();
    }

    /**
     * The JSON carries only language and country and is returned from npaInfo.getAcceptLanguage in
     * the page.
     */
    private String getLanguage() {

        JSONObject jsonData = new JSONObject();

        try {
            jsonData.put("language", locale);
            jsonData.put("country", country);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonData.toString();
    }

    /**
     * Finishes with one of four results. A null activity leaves the flag unchanged. An undeclared
     * permission sets false. An already granted permission sets true. Otherwise a confirm dialog
     * is shown first, and the flag is set later, asynchronously, from the system grant result.
     */
    private void requestExteralStoragePermission() {
        Activity activity = getActivity();
        if(activity == null){
            NXLog.debug("activity is null!!");
            return;
        }
        final NXRuntimePermissionManager permissionManager = NXRuntimePermissionManager.getInstance();
        // This is the localeManager reachable from the class. The local variable of the same name
        // is declared only later, inside the else branch.
        permissionManager.setLocaleManager(localeManager);
        final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        if(permissionManager.isPermissionFromManifest(activity,permissions[0])){
            if(permissionManager.checkGrantedPermission(activity,permissions[0])){
                hasFilePermission = true;
            }else{
                final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity);
                String headerMessage = localeManager.getString(R.string.npres_runtime_permission_title);
                String alertMessage = localeManager.getString(R.string.npres_storage_permission_alert_message_for_cs);
                String footerMessage = localeManager.getString(R.string.npres_runtime_permission_caution_message);

                NXPPolicyManager.getInstance().showPermissionConfirmDialog(activity, headerMessage, alertMessage, footerMessage, new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
                        // Request code 100002 tags this request when the grant callback is
                        // delivered.
                        permissionManager.requestPermissionsWithoutExplanation(activity, permissions, 100002, new NXRuntimePermissionListener() {
                            @Override
                            public void onResult(int requestCode,String[] permissions, int[] grantResults) {
                                // With a single permission requested, "all granted" means
                                // READ_EXTERNAL_STORAGE itself was granted.
                                if(NXRuntimePermissionManager.isGrantsAllPermission(grantResults)){
                                    NXLog.debug("Has External Storage");
                                    hasFilePermission = true;
                                }else{
                                    hasFilePermission = false;
                                }
                            }
                        });
                    }
                });

            }
        }else{
            hasFilePermission = false;
        }
    }

    @Override
    public void loadURL(String url) {
        // Adds the headers from getToyHeader to every load, including the first auth URL.
        currentWebView.loadUrl(url, getToyHeader());
    }
}
