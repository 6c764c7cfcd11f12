/*
 * Shows a web shop in a full-screen web dialog and turns specially prefixed links from the shop
 * page into app actions. newInstance stores the shop id, locale and country in the arguments.
 * onCreateDialog copies them into fields, and getURL uses them to set extra request headers and
 * build the shop address. The WebViewClient passes ordinary URLs to the base client. A prefixed
 * URL either opens another app through its link or gives the link to resultListener as meta data,
 * and either way closes the dialog. onDestroy tears down each WebView in webViewList.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.constants.NXToyServerURL;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyWebShopResult;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NPShopDialog extends NPWebDialogFullScreen {

    public static final String TAG = "NPShopDialog";

    /**
     * Read from the arguments in onCreateDialog; 0 when the argument is absent.
     */
    private int shopid;

    public static final String KEY_SHOP_ID = "shopid";
    public static final String KEY_LOCALE_CODE = "nxpLocaleCode";
    public static final String KEY_COUNTRY_CODE = "nxpCountryCode";

    /**
     * URLs that start with this prefix are handled by the dialog itself. Their linktype query
     * parameter selects the action, and link carries its data.
     */
    private static final String NP_COMMON_PREFIX = "webshop://shop.mp.example?";
    private static final String NP_QUERY_PARAMETER_LINKTYPE = "linktype";
    private static final String NP_QUERY_PARAMETER_LINK = "link";

    private static final String NP_LINKTYPE_META = "META";
    private static final String NP_LINKTYPE_URL_SCHEME = "URL_SCHEME";




    /**
     * Receives META links; cleared in onDestroy.
     */
    private NPListener resultListener;

    private String localeCode;
    private String countryCode;

    public static NPShopDialog newInstance(Activity activity, int shopid, String localeCode, String countryCode) {
        NPShopDialog shopDialog = new NPShopDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putInt(KEY_SHOP_ID, shopid);
        bundle.putString(KEY_LOCALE_CODE, localeCode);
        bundle.putString(KEY_COUNTRY_CODE, countryCode);
        shopDialog.setArguments(bundle);
        return shopDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fields are filled before super.onCreateDialog, so getURL, which reads them, sees the
        // argument values.
        Bundle bundle = getArguments();
        shopid = bundle.getInt(KEY_SHOP_ID, 0);
        localeCode = bundle.getString(KEY_LOCALE_CODE, "");
        countryCode = bundle.getString(KEY_COUNTRY_CODE, "");

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public String getURL() {
        // Besides building the address, this turns off wide viewport. It also passes headers to
        // setExtraHeader carrying the country, the locale, and the session's npsn and service id.
        // Shop id 12 gives the webshop server URL followed by ?shopId=12&market=GOOGLE.
        currentWebView.getSettings().setUseWideViewPort(false);

        String serverURL = NXToyServerURL.getWebshopServerURL();
        Map<String, String> header = new HashMap<String, String>();

        header.put("country", countryCode);
        header.put("locale", localeCode);
        header.put("npsn", String.valueOf(NXToySessionManager.getInstance().getSession().getNpsn()));
        header.put("svcId", NXToySessionManager.getInstance().getSession().getServiceId());

        setExtraHeader(header);

        return serverURL + "?shopId=" + shopid + "&market=GOOGLE";
    }




    private void showAlert(String message) {
        NXPAlertDialog.Builder dialog = new NXPAlertDialog.Builder(getActivity());
        dialog.setMessage(message).show();
    }

    @Override
    public void onDestroy() {
        // Without a list there are no WebViews to release, so only the base teardown runs.
        if (webViewList == null) {
            super.onDestroy();
            return;
        }

        for (int count = 0; count < webViewList.size(); count++) {
            // Each WebView is detached from the container, stopped, pointed at a blank page,
            // cleared of its cache including disk files, and destroyed. The list is then emptied
            // so it holds no destroyed views.
            if (webViewContainer != null)
                webViewContainer.removeAllViews();

            WebView webView = webViewList.get(count);
            webView.stopLoading();

            webView.loadUrl("about:blank");
            webView.clearCache(true);
            webView.destroyDrawingCache();
            webView.removeAllViews();
            webView.destroy();
        }

        webViewList.clear();

        if (resultListener != null)
            resultListener = null;

        super.onDestroy();
    }

    @Override
    public WebViewClient getWebViewClient() {
        return new NPWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // true tells the WebView not to load the URL itself; each early return below keeps
                // that value.
                boolean result = true;

                NXLog.debug("webshop url:" + url);

                if (!url.startsWith(NP_COMMON_PREFIX)) {
                    result = super.shouldOverrideUrlLoading(view, url);

                } else {
                    // A prefixed URL carrying linktype=META&link=item1 hands item1 to the listener
                    // as meta. With linktype=URL_SCHEME, the link is opened through an ACTION_VIEW
                    // intent.
                    String linkType = Uri.parse(url).getQueryParameter(NP_QUERY_PARAMETER_LINKTYPE);

                    // A prefixed URL without a linktype shows an alert and closes the dialog.
                    if (NXStringUtil.isNull(linkType)) {
                        showAlert("Linktype is empty.");
                        dismiss();
                    } else {
                        String link = Uri.parse(url).getQueryParameter(NP_QUERY_PARAMETER_LINK);

                        if (linkType.equals(NP_LINKTYPE_URL_SCHEME)) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(link));
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                                dismiss();

                            } catch (Exception e) {
                                // If no activity can handle the link, an alert is shown and the
                                // dialog stays open.
                                showAlert("The scheme cannot be called.");
                                return result;
                            }

                        } else if (linkType.equals(NP_LINKTYPE_META)) {
                            if (resultListener != null) {
                                NXToyWebShopResult webShopResult = new NXToyWebShopResult();
                                webShopResult.result.meta = link;
                                webShopResult.requestTag = NXToyRequestTag.WebShop.getValue();

                                resultListener.onResult(webShopResult);
                                dismiss();
                                return result;

                            } else {
                                showAlert("The listener is not registered.");
                                return result;
                            }
                        }

                        // Reached after a successful URL_SCHEME launch or for an unknown linktype;
                        // in those cases the base client decides the return value.
                        result = super.shouldOverrideUrlLoading(view, url);
                    }
                }
                return result;
            }
        };
    }

    public void setResultListener(NPListener listener) {
        this.resultListener = listener;
    }
}
