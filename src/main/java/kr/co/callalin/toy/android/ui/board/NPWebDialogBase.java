/*
 * Hosts web pages in a dialog backed by a stack of WebViews. onCreateDialog lets the subclass lay
 * out its content via initContent, configures the subclass-created currentWebView with
 * initWebView, then loads getURL() through loadURL, which picks POST, extra headers or a plain
 * GET. A page that opens a new window gets a fresh WebView pushed onto webViewList and shown in
 * webViewContainer; closing it or backing out pops it and shows the one beneath. The back button's
 * visibility and the progress bar follow page events from NPWebViewClient. File inputs on the page
 * and the JavaScript call Android.open both start pickers whose results come back through
 * NPActivityResultManager; the latter ends in uploadImage writing the picked file into the page.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.callalin.core.log.NXLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.mdev.android.util.NXFileUtil;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.mdev.android.web.NXWebChromeClient;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.util.NXPUIBackupUtil;

/**
 * Subclasses must assign currentWebView before calling super.onCreateDialog. In initContent they
 * must set webViewContainer, and they may set backButton, closeButton and progressBar.
 */
public abstract class NPWebDialogBase extends NPDialogBase {

    public static final String TAG = "NPWebDialogBase";

    /**
     * Starting URL, assigned from getURL() during onCreateDialog.
     */
    private String url;
    /**
     * Body that loadURL sends as UTF-8; when set, it takes precedence over extraHeader.
     */
    private String postData;
    /**
     * Headers for loadURL, used only when postData is not set.
     */
    private Map<String, String> extraHeader;

    protected WebView currentWebView;
    protected FrameLayout webViewContainer;
    protected WebViewClient webViewClient;
    protected NXWebChromeClient webChromeClient;

    protected ProgressBar progressBar;

    /**
     * Stack of open windows. initWebView appends each configured view and makes it currentWebView,
     * so the last entry is the one shown; closeWindow pops it.
     */
    protected ArrayList<WebView> webViewList;
    protected NXToyLocaleManager localeManager;

    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";
    /**
     * Element id passed from the page's Android.open call; uploadImage writes the picked file into
     * the element with this id.
     */
    protected String tagId;
    /**
     * Checked before any file or gallery picker opens; when false, a storage-permission toast is
     * shown instead.
     */
    protected boolean hasFilePermission = true;
    protected View closeButton;
    protected View backButton;

    /**
     * Set when onReceivedError fires; while it is true, onPageFinished leaves the view's
     * visibility unchanged.
     */
    private boolean webViewErrorFlag;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // A null dialog from the parent leaves nothing to show, so the fragment dismisses itself
        // and returns null.
        if (dialog == null) {
            dismiss();
        } else {
            webViewList = new ArrayList<WebView>();
            localeManager =NXToyLocaleManager.getInstance();
            // initContent must run before initWebView because it attaches currentWebView to the
            // container. initWebView then sets the clients and pushes the view onto webViewList,
            // which must already exist.
            initContent(dialog);
            initWebView(currentWebView);
            // Subclasses override getURL() to read their arguments, which is how url gets its
            // value.
            url = getURL();

            loadURL(url);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                         WindowManager.LayoutParams.MATCH_PARENT);

            setHederButtonClickLisenter();
        }
        return dialog;
    }

    /**
     * Binds the header buttons. It is called again after a configuration change because
     * initContent replaces the button views.
     */
    protected void setHederButtonClickLisenter() {
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClose();
                }
            });
        }
    }

    /**
     * Back first steps through the current window's history. Failing that, it closes a popup
     * window if more than one is open. Only a single window with no history clears the stack and
     * falls through to the parent's back handling.
     */
    @Override
    public void onBackPressed() {
        hideProgressbar();
        if (currentWebView.canGoBack()) {
            currentWebView.goBack();
        } else if (webViewList.size() > 1) {
            closeWindow();
        } else {
            webViewList.clear();
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // webViewList is still null when onCreateDialog got a null dialog, so there are no views
        // to release.
        if (webViewList == null) {
            super.onDestroy();
            return;
        }

        // Each WebView is stopped, blanked, cleared and destroyed; the container is emptied first
        // so no destroyed view stays attached to it.
        for (int i = 0; i < webViewList.size(); i++) {
            if (webViewContainer != null) {
                webViewContainer.removeAllViews();
            }
            WebView wv = webViewList.get(i);
            wv.stopLoading();
            wv.loadUrl("about:blank");
            wv.clearCache(true);
            wv.destroyDrawingCache();
            wv.removeAllViews();
            wv.destroy();
        }
        webViewList.clear();
        super.onDestroy();
    }

    /**
     * Builds the dialog layout. It runs from onCreateDialog and again from onConfigurationChanged,
     * so it must assign its views afresh each time.
     */
    abstract void initContent(Dialog dialog);

    /**
     * Ids of views whose state is saved and restored around a configuration change; a null or
     * empty list skips the rebuild.
     */
    abstract List<Integer> getManagedViewIdList();

    protected void hideProgressbar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    protected void showProgressbar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    public void setExtraHeader(Map<String, String> header) {
        this.extraHeader = header;
    }

    /**
     * Precedence: postData that passes NXStringUtil.isNotNull is POSTed as UTF-8 bytes and
     * extraHeader is ignored; otherwise extraHeader goes with a GET; otherwise a plain GET. The
     * fields persist, so later calls reuse them, including in-page http navigation.
     */
    protected void loadURL(String url) {
        if (NXStringUtil.isNotNull(postData)) {
            currentWebView.postUrl(url, postData.getBytes(Charset.forName("UTF-8")));
        } else if (extraHeader != null) {
            currentWebView.loadUrl(url, extraHeader);
        } else {
            currentWebView.loadUrl(url);
        }
    }

    /**
     * The base returns the stored url field. Since onCreateDialog assigns url from this call,
     * subclasses override it to supply the real address.
     */
    protected String getURL() {
        return url;
    }

    protected void onClose() {
        dismiss();
    }

    /**
     * closeWindow casts webViewClient to NPWebViewClient, so an override should return that type
     * or a subclass.
     */
    protected WebViewClient getWebViewClient() {
        return new NPWebViewClient();
    }

    /**
     * Builds headers holding the locale code in hyphen form (for example, en_US becomes en-US) and
     * the service client id.
     */
    protected Map<String, String> getToyHeader() {
        Map<String, String> nxpHeaders = new HashMap<String, String>();
        nxpHeaders.put("x-toy-locale", NXToyLocaleManager.getInstance().getLocale().getLocaleCode().replace("_", "-"));
        nxpHeaders.put("x-toy-client-id", NXToyCommonPreferenceController.getInstance().getServiceClientId());
        return nxpHeaders;
    }

    /**
     * Configures a WebView and makes it current. Each call replaces webChromeClient with a new
     * NPChromeClient and the client with a new one from getWebViewClient(). It exposes
     * NPWebViewJavaScriptInterface to scripts as Android and appends the view to webViewList.
     */
    private void initWebView(WebView currentWebView) {
        webChromeClient = new NPChromeClient(activity);
        currentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        currentWebView.getSettings().setJavaScriptEnabled(true);
        currentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Multiple-window support lets window.open reach the chrome client's onCreateWindow, which
        // creates a new stacked WebView.
        currentWebView.getSettings().setSupportMultipleWindows(true);
        currentWebView.getSettings().setDomStorageEnabled(true);
        currentWebView.getSettings().setDatabaseEnabled(true);

        // setMixedContentMode exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            currentWebView.getSettings().setMixedContentMode(0);
        }

        webViewClient = getWebViewClient();
        currentWebView.setWebViewClient(webViewClient);
        currentWebView.addJavascriptInterface(new NPWebViewJavaScriptInterface(), "Android");
        currentWebView.setWebChromeClient(webChromeClient);

        WebSettings settings = currentWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // The parameter shadows the field, so the field is updated only after the view has been
        // pushed.
        webViewList.add(currentWebView);
        this.currentWebView = currentWebView;
    }

    /**
     * Pops the top window: removes it from the list, tears it down and detaches it, then makes the
     * new last entry current, reattaches it and refreshes the back button. onBackPressed calls it
     * only when more than one window is open; any exception is printed and swallowed.
     */
    protected void closeWindow() {
        try {
            webViewList.remove(webViewList.size() - 1);
            currentWebView.stopLoading();
            currentWebView.loadUrl("about:blank");
            currentWebView.clearCache(true);
            currentWebView.destroyDrawingCache();
            currentWebView.removeAllViews();
            webViewContainer.removeView(currentWebView);
            currentWebView.destroy();

            currentWebView = webViewList.get(webViewList.size() - 1);

            // onCreateWindow emptied the container, so the uncovered view has to be added back.
            webViewContainer.addView(currentWebView);


            ((NPWebViewClient) webViewClient).checkCanGoBack(currentWebView, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the layout in place: the managed views' state is saved, initContent inflates the
     * layout again, the state is restored and the header listeners are rebound.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Dialog dialog = getDialog();

        if (dialog == null)
            return;

        List<Integer> backupResourceIdList = getManagedViewIdList();

        if (backupResourceIdList == null || backupResourceIdList.size() == 0)
            return;

        // A view can have only one parent, so currentWebView is detached from the old container
        // before initContent adds it to the new one.
        if (webViewContainer != null) {
            webViewContainer.removeAllViews();
        }

        List<NXPUIBackupUtil.ViewData> backupList = NXPUIBackupUtil.backupViewDataFromDialog(dialog, backupResourceIdList);

        initContent(dialog);

        NXPUIBackupUtil.restoreViewDataToDialog(dialog, backupList);

        setHederButtonClickLisenter();
    }

    /**
     * Drives the header and progress UI from page events and decides where each navigation goes.
     */
    public class NPWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The back button is hidden while a page loads; onPageFinished shows it again through
            // checkCanGoBack if back can do something.
            if (backButton != null) {
                backButton.setVisibility(View.INVISIBLE);
            }

            // The progress bar is skipped once the host activity is finishing.
            if (activity != null && !activity.isFinishing()) {
                showProgressbar();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            checkCanGoBack(view, url);
            hideProgressbar();

            if (!webViewErrorFlag) {
                view.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Every navigation is taken over by returning true. URLs starting with "http" (https
         * included) load into currentWebView through loadURL, so postData or extraHeader apply
         * again. Other schemes, such as tel:, go to the system as ACTION_VIEW intents, and a
         * failure to start one is only logged.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            if (url.startsWith("http")) {
                loadURL(url);
            } else {
                try {
                    Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(callIntent);
                } catch (Exception ex) {
                    NXLog.debug("" + ex.getMessage());
                }
            }
            return true;
        }

        /**
         * Connection, host-lookup and unknown errors show a short network toast. Any other error
         * shows its description in an alert whose confirm button dismisses the whole dialog.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e("WebViewERROR", "errorCode " + errorCode + " description " + description + " url " + failingUrl);

            webViewErrorFlag = true;

            String chromeErrorText = getWebViewClientErrorText(errorCode);

            if (NXStringUtil.isNotNull(chromeErrorText)) {
                Toast.makeText(activity, chromeErrorText, Toast.LENGTH_SHORT).show();
            } else {
                new NXPAlertDialog.Builder(getActivity())
                        .setMessage(description)
                        .setPositiveButton(localeManager.getString(R.string.confirm), new NXClickListener() {
                            @Override
                            protected void onSwallowClick(View v) {
                                dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        }

        /**
         * The back button shows when more than one window is stacked, since back then closes the
         * top one, or when the given view has history.
         */
        public void checkCanGoBack(WebView view, String url) {
            if (backButton != null) {
                if (webViewList.size() > 1) {
                    backButton.setVisibility(View.VISIBLE);
                } else {
                    if (view.canGoBack()) {
                        backButton.setVisibility(View.VISIBLE);
                    } else {
                        backButton.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Chrome client for each window. It creates and closes popup windows and gates file pickers on
     * hasFilePermission. On release strings beginning with "4.", it shows JS alerts and confirms
     * in the app's own dialog.
     */
    public class NPChromeClient extends NXWebChromeClient {

        public NPChromeClient(Activity activity) {
            super(activity);
        }

        /**
         * Hands the page a fresh WebView for window.open. The container is cleared so only the new
         * view is visible, while the opener stays beneath it in webViewList. The new view reaches
         * WebView through the WebViewTransport in resultMsg and sendToTarget; true is returned
         * only if every step succeeds.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            boolean returnValue = false;
            try {
                webViewContainer.removeAllViews();
                webViewContainer.setVisibility(View.VISIBLE);

                WebView newWebView = new WebView(activity);
                // initWebView makes the new view current and pushes it onto the stack.
                initWebView(newWebView);
                newWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                webViewContainer.addView(newWebView);

                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();

                returnValue = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return returnValue;
        }

        @Override
        public void onCloseWindow(WebView window) {
            NXLog.debug("============onCloseWindow================");
            closeWindow();
        }

        @Override
        protected void showFileSelector() {
            if (hasFilePermission) {
                // Request code 1 is registered so the picker result is routed to webChromeClient's
                // file callback.
                registerFilInputResult(1);
                super.showFileSelector();
            } else {
                showPermissionDenyMsgToast();
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            boolean returnValue = false;
            if (hasFilePermission) {
                registerFilInputResult(1);
                returnValue = super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            } else {
                showPermissionDenyMsgToast();
            }

            return returnValue;
        }

        /**
         * Returning true after showing a non-cancelable dialog tells WebView the alert is handled;
         * the page waits until result.confirm() runs from the yes button.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            boolean returnValue = false;

            if (Build.VERSION.RELEASE.startsWith("4.")) {
                new NXPAlertDialog.Builder(getActivity())
                        .setMessage(message)
                        .setPositiveButton(localeManager.getString(R.string.yes), new NXClickListener() {
                            @Override
                            protected void onSwallowClick(View v) {
                                result.confirm();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
                returnValue = true;
            } else {
                returnValue = super.onJsAlert(view, url, message, result);
            }
            return returnValue;

        }

        /**
         * Works like onJsAlert, but yes confirms and no cancels, so the page's confirm() gets true
         * or false.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            boolean returnValue = false;

            if (Build.VERSION.RELEASE.startsWith("4.")) {
                new NXPAlertDialog.Builder(getActivity())
                        .setMessage(message)
                        .setPositiveButton(localeManager.getString(R.string.yes), new NXClickListener() {
                            @Override protected void onSwallowClick(View v) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton(localeManager.getString(R.string.no), new NXClickListener() {
                            @Override protected void onSwallowClick(View v) {
                                result.cancel();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
                returnValue = true;
            } else {
                returnValue = super.onJsConfirm(view, url, message, result);
            }

            return returnValue;
        }
    }

    /**
     * Exposed to page scripts as Android; open(tagId) starts the gallery picker for the element
     * with that id.
     */
    public class NPWebViewJavaScriptInterface {
        @JavascriptInterface
        public void open(String tagId) {
            callGallery(tagId);
        }
    }

    /**
     * Remembers tagId for uploadImage, registers the callback for request code 10002, then starts
     * an image pick with that code through the host activity.
     */
    private void callGallery(String tagId) {
        if (hasFilePermission) {
            this.tagId = tagId;

            Intent i = new Intent();
            i.setAction(Intent.ACTION_PICK);
            i.setType("image/*");

            registerFilInputResult(10002);
            activity.startActivityForResult(Intent.createChooser(i,
                                                                 "Select Image"), 10002);
        } else {
            showPermissionDenyMsgToast();
        }

    }

    /**
     * Combines the two localized strings as "[group] message".
     */
    private void showPermissionDenyMsgToast() {
        //권한이 없습니다.
        String denyText = String.format("[%s] %s", localeManager.getString(R.string.npres_runtime_permission_group_storage),
                                        localeManager.getString(R.string.npres_runtime_permission_message_after));
        Toast.makeText(activity, denyText, Toast.LENGTH_SHORT).show();
    }

    /**
     * Converts the picked Uri to a File. Off the main thread, it reads the file with
     * NXFileUtil.fileToString and builds a javascript: URL that writes two hidden inputs into the
     * element #tagId: the file string as image_base64 and the file name as image_name. The URL
     * then calls the page's addImage, and it is loaded in onPostExecute on the main thread, where
     * WebView may be touched.
     */
    protected void uploadImage(Uri data) {
        final File file = NXFileUtil.uriToFile(activity, data);
        AsyncTask task = new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                String str = NXFileUtil.fileToString(file);

                String script = "javascript:$(\"#" + tagId + "\").html(\"<input id='image' name='image_base64' type='text' style='display:none !important;' value='" + str + "' /> " +
                                "<input id='image-name' name='image_name' type='text' style='display:none !important;' value='" + file.getName() + "' />\");" +
                                "addImage($('#image-name'));";

                return script;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                currentWebView.loadUrl(result);
            }
        };


        task.execute();
    }

    /**
     * Returns the network message for the three connection-type codes and an empty string for any
     * other code; onReceivedError takes the empty string as the cue to show the raw description.
     */
    private String getWebViewClientErrorText(int errorCode) {
        String errText = "";
        switch (errorCode) {
            case WebViewClient.ERROR_CONNECT:
            case WebViewClient.ERROR_HOST_LOOKUP:
            case WebViewClient.ERROR_UNKNOWN:
                errText = localeManager.getString(R.string.npres_check_network);
                break;
        }

        return errText;
    }

    /**
     * Registers one callback under requestCode. Whatever code it is invoked with, it handles code
     * 1 (file chooser) and code 10002 (gallery pick).
     */
    private void registerFilInputResult(int requestCode) {
        NPActivityResultManager manager = NPActivityResultManager.getInstance();
        manager.registerActivityResultCallback(requestCode, new NPActivityResultManager.ActivityResultCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // From API 21 the chooser answers through the Uri[] file path callback; earlier
                // versions use the single-Uri upload message.
                if (Build.VERSION.SDK_INT >= 21) {
                    if (requestCode == 1 && webChromeClient.getFilePathCallback() != null) {
                        // A cancelled or empty result still delivers null and clears the callback,
                        // so the page's pending file request is completed.
                        Uri[] uriArray = null;
                        if (resultCode == Activity.RESULT_OK) {
                            String data2 = data.getDataString();
                            if (data2 != null) {
                                uriArray = new Uri[]{Uri.parse(data2)};
                            }
                        }

                        if (webChromeClient.getFilePathCallback() != null) {
                            webChromeClient.getFilePathCallback().onReceiveValue(uriArray);
                            webChromeClient.setFilePathCallback(null);
                        }
                    } else if (requestCode == 10002 && resultCode == Activity.RESULT_OK) {
                        Uri uri = data == null ? null : data.getData();

                        if (uri != null) {
                            uploadImage(uri);
                        }
                    }
                } else {
                    // Below API 21, nothing is delivered unless the result is OK; a code other
                    // than 1 or 10002 then gets null on the upload message.
                    if (resultCode == Activity.RESULT_OK) {
                        if (requestCode == 1) {
                            if (webChromeClient.getUploadMessage() != null) {
                                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();

                                webChromeClient.getUploadMessage().onReceiveValue(result);
                                webChromeClient.setUploadMessage(null);
                            }
                        } else if (requestCode == 10002) {
                            Uri uri = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();

                            if (uri != null) {
                                uploadImage(uri);
                            }
                        } else {
                            if (webChromeClient.getUploadMessage() != null) {
                                webChromeClient.getUploadMessage().onReceiveValue(null);
                                webChromeClient.setUploadMessage(null);
                            }
                        }
                    }
                }
            }
        });
    }
}
