/*
 * Shows a list of banners one at a time in a full-screen dialog fragment, each drawn by a WebView
 * inside an inflated banner view. The caller must supply the list through setBannerInfoList before
 * the fragment's activity is created, because onActivityCreated loads the banner at
 * currentBannerIdx, which onCreateDialog resets to 0. Closing or pressing back advances the index
 * and loads the next banner until the list runs out, and then the banner manager dismisses the
 * dialog. On a configuration change the banner view is rebuilt, and the same WebView and the saved
 * view values are carried into it.
 */
package kr.co.callalin.toy.android.ui.banner;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callalin.core.log.NXLog;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.promotion.NXBannerManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.banner.view.NXPBannerView;
import kr.co.callalin.toy.android.ui.util.NXPUIBackupUtil;
import kr.co.callalin.toy.listener.NXPWebViewClientInterface;

public class NPFullBannerDialog extends NPDialogBase {

    public static final String TAG = "NPFullBannerDialog";

    /**
     * landType value for which no action button is shown; see loadNextBanner.
     */
    private static final int WORK_ON_BTN_TYPE_NONE = 2;

    private NXPBannerView bannerView;

    private NXBannerManager bannerManager;

    private List<NXToyBanner> bannerList;

    /** 현재 보여줄 배너 Index **/
    private int currentBannerIdx;

    public static NPFullBannerDialog newInstance(Activity activity) {
        NPFullBannerDialog dialogFragment = new NPFullBannerDialog();
        Bundle args = new Bundle();
        // Stored in the fragment arguments, which Android keeps when the fragment is re-created.
        args.putInt("android:theme", getToyDefaultTheme(activity));
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		// When the base class gives no dialog, the fragment dismisses itself and returns null
		// without setting up any banner state.
		if(dialog == null) {
            dismiss();
            return null;
		} else {
            // Initialize unique fields
            currentBannerIdx = 0;
            bannerManager = NXBannerManager.getInstance(getActivity());
            return dialog;
        }
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Relies on bannerList having been set and on bannerView having been built in
        // onCreateView; this shows the banner at index 0.
        loadNextBanner();
    }

    @Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		bannerView = createView();

		// The WebView is created on its own and given the banner view as its page-event callback,
		// so onConfigurationChanged can move this same WebView into a rebuilt banner view.
		WebView webView = createBannerWebView(bannerView);
		bannerView.addBannerWebView(webView);

		return bannerView;
	}

	private WebView createBannerWebView(NXPWebViewClientInterface webviewClientIntetface) {
		WebView webView = new WebView(getActivity());
		webView.setVerticalScrollbarOverlay(true);
		webView.setWebViewClient(new NXPBannerWebViewClient(webviewClientIntetface));
		webView.setBackgroundColor(Color.TRANSPARENT);
		WebSettings settings = webView.getSettings();
		// Wide viewport together with overview mode scales the page to fit the WebView's width;
		// JavaScript is turned on for the banner pages.
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		return webView;
	}

	private NXPBannerView createView() {
        NXToyLocaleManager toyLocaleManager = NXToyLocaleManager.getInstance(getActivity());
        String dontShowBanner = toyLocaleManager.getString(R.string.dont_show_today);

        // Inflated without a parent; onCreateView returns it as the fragment's view, and
        // onConfigurationChanged sets it as the dialog content.
        final NXPBannerView tmpBannerView = (NXPBannerView) View.inflate(getActivity(), R.layout.nxp_banner_view, null);

        tmpBannerView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                // Close behaves exactly like back: it moves on to the next banner or dismisses the
                // dialog.
                NPFullBannerDialog.this.onBackPressed();
            }
        });

        tmpBannerView.setOnBannerClickListener(new NXPBannerView.NXPBannerClickListener() {

            @Override
            public void onClick(int key, int which) {

                // The view is given currentBannerIdx as its key in loadNextBanner and
                // onConfigurationChanged, and the key is used here as an index into bannerList;
                // negative keys are only logged.
                if (key < 0) {
                    NXLog.debug("key is invalid banner key:" + key);
                } else {
                    // which 0 maps to click type 1, anything else to click type 0
                    int bannerClickType = 0;
                    if (which == 0) {
                        bannerClickType = 1;
                    }
                    bannerManager.clickBanner(getActivity(), NPFullBannerDialog.this, bannerList.get(key), bannerClickType);
                }
            }
        });

        tmpBannerView.setOnCheckBoxChangeListener(new NXPBannerView.NXPBannerCheckBoxChangeListener() {
            @Override
            public void onChangeCheckBox(boolean checked) {
                // Guards against an index that onBackPressed has already pushed past the end.
                // Checking the box stores today's date in yyyyMMdd form for the banner's sn, and
                // unchecking stores an empty string.
                if (currentBannerIdx >= bannerList.size()) {
                    NXLog.debug("banner currentIndex is invalid "
                            + " curIndex:" + currentBannerIdx + "  , bannerSize:" + bannerList.size());
                } else {
                    if (checked) {
                        bannerManager.setNotShowDateForBanner(bannerList.get(currentBannerIdx).sn, NXDateUtil.getCurrentTimeFormat("yyyyMMdd"));
                    } else {
                        bannerManager.setNotShowDateForBanner(bannerList.get(currentBannerIdx).sn, "");
                    }
                }
            }
        });

        tmpBannerView.setCheckBoxButtonText(dontShowBanner);

        return tmpBannerView;
    }

    @Override
    public synchronized void onBackPressed() {
        // The increment and the bound check run under one lock; with 3 banners, the third close
        // moves the index to 3 and dismisses instead of loading another banner.
        currentBannerIdx++;
        if (currentBannerIdx < bannerList.size()) {
            loadNextBanner();
        } else {
            bannerManager.dismissBannerDialog(getDialog());
        }
    }

    /**
     * Must be called before the fragment's activity is created; the list reference is kept as
     * given.
     */
    public void setBannerInfoList(List<NXToyBanner> bannerInfoList) {
        bannerList = bannerInfoList;
    }

    private void loadNextBanner() {
        // Requires currentBannerIdx to be a valid index into bannerList.
        NXToyBanner curBannerInfo = bannerList.get(currentBannerIdx);
        if (NXStringUtil.isNull(curBannerInfo.buttonText) || curBannerInfo.landType == WORK_ON_BTN_TYPE_NONE) {
            // The button is hidden here and shown again below for a later banner that has one.
            bannerView.setWorkOnButtonVisibility(View.INVISIBLE);
        } else {
            bannerView.setWorkOnButtonVisibility(View.VISIBLE);
            bannerView.setWorkOnButtonText(curBannerInfo.buttonText);
        }
        // The checkbox is cleared for each banner so the previous banner's choice does not show;
        // the stored not-show date is left as it is.
        bannerView.setChecked(false);
        bannerView.loadUrl(curBannerInfo.imgURL, currentBannerIdx);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Dialog dialog = getDialog();
        if(dialog != null) {
            // The WebView is detached from the old view first, because an Android view can have
            // only one parent and it is added to the new banner view below.
            WebView tmpWebView = bannerView.removeBannerWebView();

            List<Integer> resouceIdList = bannerView.getBackupResouceIdList();
            // Values of the listed views are captured from the current dialog before its content
            // is replaced, and written back once setContentView has run.
            List<NXPUIBackupUtil.ViewData> restoreViewDataList = NXPUIBackupUtil.backupViewDataFromDialog(dialog, resouceIdList);
            bannerView = createView();
            bannerView.addBannerWebView(tmpWebView);
            // Restores the key the click handler uses, since loadUrl has not been called on the
            // new view.
            bannerView.setBannerKey(currentBannerIdx);
            dialog.setContentView(bannerView);

            NXPUIBackupUtil.restoreViewDataToDialog(dialog, restoreViewDataList);
        }
    }

    /**
     * Forwards page events to the banner view; with no interface set, URL handling falls back to
     * the default WebViewClient and the other events are dropped.
     */
    private class NXPBannerWebViewClient extends WebViewClient {

        private NXPWebViewClientInterface webViewClientInterface;
        public NXPBannerWebViewClient(NXPWebViewClientInterface webViewClientInterface) {
            this.webViewClientInterface = webViewClientInterface;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if(webViewClientInterface != null) {
                webViewClientInterface.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if(webViewClientInterface != null) {
                webViewClientInterface.onPageFinished(view, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(webViewClientInterface != null) {
                return webViewClientInterface.shouldOverrideUrlLoading(view, url);
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if(webViewClientInterface != null) {
                webViewClientInterface.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }
}
