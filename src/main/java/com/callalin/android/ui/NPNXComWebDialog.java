package com.callalin.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callalin.npaccount.R;

import java.util.ArrayList;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.dialog.NPDialogFragment;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import kr.co.callalin.toy.android.ui.dialog.NPLoadingDialog;
import kr.co.callalin.toy.api.request.NXToyEncryptForJoinNXKWithGPlus;
import kr.co.callalin.toy.api.request.NXToyGetSvcInfoRequest;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import kr.co.callalin.toy.api.request.tools.platforminfo.NXToyPlatformInfo;
import kr.co.callalin.npaccount.auth.result.NXToyNXKEncryptResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import kr.co.callalin.npaccount.auth.result.NXToyServiceInfoResult;
import kr.co.callalin.toy.app.NXToyRequestFactory;
import com.callalin.core.session.model.NXToySession;

public class NPNXComWebDialog extends NPDialogFragment {

    public static final String TAG = NPNXComWebDialog.class.getSimpleName();
    /**
     * Bundle key under which the query string from an authsuccess link, or from the nested auth
     * dialog's result, is passed.
     */
    public static final String KEY_RESULT = "NXComResult";
    public static final String KEY_SESSION = "session";
    /**
     * Argument read by initNXAuth and appended to its URL, with an empty string when absent.
     */
    public static final String KEY_APPCRYPT = "appcrypt";

    public static final String NICKNAME = "nickname";
    public static final String BIRTHDAY = "birtyday";
    public static final String EMAIL = "email";



    /**
     * One loading dialog shared by initNXJoin and every page callback of the web client, so show
     * and dismiss calls are guarded by isShowing.
     */
    private NPLoadingDialog progressDialog;
    protected NPAuthListener resultListener;
    private NXToySession session;

    protected WebView webview;

    /**
     * Set from the service-info result. A value of 2 becomes needverify=1 in the sign-up URL, and
     * a failed request sets 1, which becomes needverify=0.
     */
    private int serviceATLLevel = 0;

    /**
     * The session string is stored as an argument and parsed back into an NXToySession in onCreate
     * through setSession.
     */
    public static NPNXComWebDialog newInstance(String session) {
        NPNXComWebDialog fragment = new NPNXComWebDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", R.style.ToyDialogTheme);
        bundle.putString(KEY_SESSION, session);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        progressDialog = new NPLoadingDialog(getActivity());
        // Arguments must have been set through newInstance, otherwise getArguments() returns null
        // here.
        setSession(getArguments().getString(KEY_SESSION));
    }

    @Override
    public Dialog onCreateDialog(final Bundle state) {
        Dialog dialog = super.onCreateDialog(state);
        dialog.setContentView(R.layout.nxjoin);
        // Stretches the dialog window to fill the screen in both directions.
        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);

        final Activity activity = getActivity();
        webview = (WebView) dialog.findViewById(R.id.webview);

        // The title text is looked up for the platform's default locale rather than the device's.
        NXLocale.LOCALE locale = NXToyPlatformInfo.getDefaultPlatformInfo().getLocale();

        TextView titleTextView = (TextView) dialog.findViewById(R.id.nxjoin_web_title);
        Button closeButton = (Button) dialog.findViewById(R.id.nxcom_web_close_btn);

        titleTextView.setText(NXLocalizedString.getText(activity, locale.getLocaleCode(), R.string.nxjoin_title));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return dialog;
    }


    @Override
    public void onBackPressed() {
        webview.loadUrl("javascript:MFW.Back();");
    }

    public void setResultListener(final NPAuthListener listener) {
        resultListener = listener;
    }

    /**
     * JavaScript must be on because back handling and auth callbacks run through javascript: URLs.
     * Each init method calls this before loading.
     */
    private void initWebView() {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new NXJoinWebViewClient(getActivity()));
        webview.setWebChromeClient(new WebChromeClient());

        WebSettings webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

    }

    /**
     * The requests run in this order: service info runs asynchronously, its listener runs the
     * encrypt request, and the encrypt listener loads the page. This makes the needverify flag
     * known before the URL is built.
     */
    public void initNXJoin(final String email, final String nickName) {

        initWebView();

        progressDialog.show();


        final NXToyEncryptForJoinNXKWithGPlus encryptRequest = (NXToyEncryptForJoinNXKWithGPlus) NXToyRequestFactory.createRequest(NXToyRequestType.EncryptForJoinNXKWithGPlus, session);
        final NXToyGetSvcInfoRequest getSvcInfoRequest = (NXToyGetSvcInfoRequest) NXToyRequestFactory.createRequest(NXToyRequestType.GetSvcInfo, session);


        assert  encryptRequest != null;
        encryptRequest.setListener(new NXToyRequestListener() {
            @Override
            public void onComplete(final NXToyResult result) {
                final Activity activity = getActivity();
                // A null activity means the fragment is no longer attached, so the result is
                // dropped.
                if (activity == null) {
                    return;
                }
                // The WebView and toasts are touched here, so the work is posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NXToyNXKEncryptResult encryptResult = (NXToyNXKEncryptResult) result;
                        if(encryptResult.errorCode == 0) {

                            // Example: serviceATLLevel 2 gives needverify=1 followed by
                            // appcrypt=<encrypt>, and any other level gives needverify=0.
                            String url = "https://account.example/mobile/join/mobilejoin.aspx?esscode=218&pagetype=2&needverify=" +
                                    (serviceATLLevel == 2 ? "1" : "0") + "&appcrypt=" + encryptResult.result.encrypt;

                            webview.loadUrl(url);

                        }else {
                            // On an encrypt error the loading dialog and this dialog both close,
                            // and the server's error text is shown.
                            progressDialog.dismiss();
                            dismiss();
                            Toast.makeText(getActivity(), encryptResult.errorText, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        assert getSvcInfoRequest != null;

        getSvcInfoRequest.setListener(new NXToyRequestListener() {
            @Override
            public void onComplete(final NXToyResult result) {
                // The result set is read before the error check but is only used when errorCode is
                // 0.
                NXToyServiceInfoResult.ResultSet resultSet = ((NXToyServiceInfoResult)result).result;

                if(result.errorCode == 0) {
                    serviceATLLevel =  resultSet.nxkATL;
                }else {
                    serviceATLLevel = 1;
                }

                encryptRequest.set(email, nickName);
                encryptRequest.exec();
            }
        });


        getSvcInfoRequest.execAsync();

    }

    /**
     * The post body is the string's bytes in the platform default charset.
     */
    public void initNXJoinAuth(String url, String postdata) {

        initWebView();

        webview.postUrl(url, postdata.getBytes());
    }

    public void initNXAuth() {
        initWebView();

        String url = "https://account.example/mobile/verify/realname.aspx?pagetype=2&appcrypt=";
        url += getArguments().getString(KEY_APPCRYPT,"");

        webview.loadUrl(url);
    }

    public void initSearchID() {
        initWebView();

        String url = "https://account.example/mobile/find/findid.aspx?pagetype=2";

        webview.loadUrl(url);
    }

    public void initSearchPW() {
        initWebView();

        String url = "https://account.example/mobile/find/findpwd.aspx?pagetype=2";

        webview.loadUrl(url);
    }

    public String loadingMessage() {
        return getString(R.string.progress_loading);
    }

    public class NXJoinWebViewClient extends WebViewClient {

        private Activity activity;
        /**
         * The link prefixes are matched with startsWith in the order checked in
         * shouldOverrideUrlLoading.
         */
        private String authpopupPrefix              = "nxp://authpopup/?openurl=";
        private String webviewClosePrefix           = "nxp://webviewclose";
        private String authSuccessPrefix            = "nxp://authsuccess/?callbackfunc=";
        private String userverifySuccessPrefix      = "nxp://realnamesuccess";

        public NXJoinWebViewClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Log.e("ERROR", errorCode +" "+ description + " " +failingUrl);

            super.onReceivedError(view, errorCode, description, failingUrl);
        }



        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shows the loading dialog when each page starts, and the finish or error callbacks
            // hide it.
            if(!progressDialog.isShowing()) {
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
            Log.e("TTT", url);
            if(url.startsWith(authpopupPrefix)) {

                String url2 = url.replace(authpopupPrefix, "");
                int idx = url2.indexOf("?");
                String tempURL = url2.substring(0, idx)+"?protocol=webkit";
                String postData = url2.substring(idx + 1).replace("protocol=webkit", "");

                Log.e("TTT2", tempURL);
                Log.e("TTT3", postData);



                // The session is serialized back to JSON so the nested dialog can rebuild it
                // through its own arguments.
                String json = new Gson().toJson(session);

                NPNXComSignUpUserAuthWebDialog webDialog = NPNXComSignUpUserAuthWebDialog.newInstance(json, url2, postData);
                webDialog.setResultListener(new NPAuthListener() {
                    @Override
                    public void onResult(int errorCode, String errorDetail, Bundle results) {
                        // Example: data callbackfunc=onAuth&ci=X&nm=Y gives the list [onAuth, X,
                        // Y], which builds javascript:onAuth('X','Y'); and loads it into this
                        // page.
                        if(errorCode == 0) {

                            String data = results.getString(KEY_RESULT);


                            Log.e("PAPA", data);
                            ArrayList<String> arr = parseQueryString(data);
                            String s = "javascript:";

                            String callback = arr.get(0);
                            // Only an identifier or dotted path may be called, so any other first
                            // value injects nothing.
                            if(callback == null || !callback.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
                                return;
                            }
                            s += callback;
                            s += "(";
                            for(int i=1; i<arr.size(); i++ ) {

                                s += "'";
                                // Each argument is escaped so it cannot close its single-quoted
                                // literal.
                                s += escapeJsString(arr.get(i));
                                s += "'";
                                if(i+1 < arr.size())
                                    s += ",";
                            }
                            s += ");";
                            webview.loadUrl(s);
                        }
                    }
                });

                // The nested dialog is shown through the hosting activity's fragment manager.
                webDialog.show(activity.getFragmentManager(), "NPNXComSignUpUserAuthWebDialog");
                return true;
            }
            else if(url.startsWith(webviewClosePrefix)) {
                if(resultListener != null) {
                    // Closing is reported with code 10006 and a null bundle.
                    resultListener.onResult(10006, "close webview", null);
                }
                dismiss();
                return true;
            }
            else if(url.startsWith(authSuccessPrefix)) {

                Bundle result = new Bundle();

                // Everything after the first '?' is passed on unparsed, so the listener receives
                // callbackfunc=... and any further pairs.
                String data = url.substring(url.indexOf('?') + 1);
                result.putString(KEY_RESULT, data);

                if(resultListener != null) {
                    resultListener.onResult(0, "success", result );
                }
                // There is no early return here, so the method ends with the default return below.
                dismiss();
            }
            else if(url.startsWith(userverifySuccessPrefix)) {
                // no extra handling; falls through to the default behaviour
            }

            // The base WebViewClient returns false, which lets the WebView load the URL itself.
            return super.shouldOverrideUrlLoading(view, url);


        }

    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<value.length(); i++) {
            char c = value.charAt(i);
            if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '_' || c == '-' || c == '.') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Keeps only the values, in order, of pairs that split into exactly two parts.
     * f=cb&x=1&y&z=a=b gives [cb, 1], and k= is dropped because split removes the trailing empty
     * part. Values are not URL-decoded.
     */
    public static ArrayList<String> parseQueryString(String queryString) {
        ArrayList<String> retArr = new ArrayList<String>();
        String[] sets = queryString.split("&");

        for(int i=0;i<sets.length;i++) {
            String[] kvPair = sets[i].split("=");
            if(kvPair.length == 2) retArr.add(kvPair[1]);
        }

        return retArr;
    }

    /**
     * When NXStringUtil.isNotNull rejects the string, a new default session is used instead of a
     * parsed one.
     */
    private void setSession(String sessionString) {
        if(NXStringUtil.isNotNull(sessionString)) {
            session = NXJsonUtil.fromObject(sessionString, NXToySession.class);
        }else {
            session = new NXToySession();
        }
    }



}
