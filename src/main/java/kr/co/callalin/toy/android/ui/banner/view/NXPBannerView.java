package kr.co.callalin.toy.android.ui.banner.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalin.core.log.NXLog;
import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.listener.NXPWebViewClientInterface;

public class NXPBannerView extends NXPRelativeLayout implements NXPWebViewClientInterface {

    /**
     * Type codes passed to NXPBannerClickListener.onClick, telling a button tap from an image tap.
     */
    public static final int CLICK_BUTTON = 0;
    public static final int CLICK_IMAGE = 1;

    private static final String MIME_TYPE = "text/html";
    private static final String ENCODING_TYPE = "UTF8";
    /**
     * String.format template with one %s for the image URL. %% becomes a single % in the CSS, so
     * formatting with "a.png" yields src="a.png" and width: 100%.
     */
    private static final String formattedHtml = "<html>" +
        "<head>" +
        "<meta name=\"viewport\" content=\"initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0\">" +
        "</head>" +
        "<body style='margin:0;padding:0; background-color:#454545;'>" +
        "<script>" +
        "function c(){document.location.href='npbanner://clickimg';}" +
        "</script>" +
        "<style type='text/css'>" +
        "img { width: 100%% ; height: auto; }" +
        "</style>" +
        "<img onclick='c()' src=\"%s\"/>" +
        "</body>" +
        "</html>";

    private WebView bannerWebView;

    private RelativeLayout webviewContainer;

    private CheckBox dontShowTodayCheckBox;
    private TextView dontshowTodayText;

    private TextView workOnButtonTextView;
    private View workOnButtonLayout;
    private ProgressBar progressBar;

    private NXPBannerClickListener bannerClickListener;
    private android.view.View.OnClickListener closeButtonClickListener;
    private NXPBannerCheckBoxChangeListener checkBoxChangeListener;

    /**
     * Sent with every click. It keeps this initial value until setBannerKey or loadUrl replaces
     * it.
     */
    private int bannerKey = -1017;

    /**
     * One shared instance serves all three click targets, so the delay set in initView applies to
     * each of them.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {

            int id = v.getId();

            if (id == R.id.closeBtn) {
                if (closeButtonClickListener != null) {
                    closeButtonClickListener.onClick(v);
                }

            } else if (id == R.id.bannerWorkOnButtonLayout) {

                if (bannerClickListener != null) {
                    bannerClickListener.onClick(bannerKey, CLICK_BUTTON);
                }
            } else if (id == R.id.dontShowTodayLayout) {
                // The row toggles the checkbox. The checkbox itself gets no listener here.
                toggleCheckBox();
            }
        }
    };

    public interface NXPBannerClickListener {
        void onClick(int bannerKey, int type);
    }

    public interface NXPBannerCheckBoxChangeListener {
        void onChangeCheckBox(boolean isChecked);
    }

    public NXPBannerView(Context context) {
        super(context);
    }

    public NXPBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Unlike setChecked, this flips the state and notifies checkBoxChangeListener with the new
     * value.
     */
    private void toggleCheckBox() {

        if (dontShowTodayCheckBox == null) {
            return;
        }

        boolean isChecked = !dontShowTodayCheckBox.isChecked();

        dontShowTodayCheckBox.setChecked(isChecked);

        if (checkBoxChangeListener != null) {
            checkBoxChangeListener.onChangeCheckBox(isChecked);
        }
    }

    public void setChecked(boolean isChecked) {
        if(dontShowTodayCheckBox != null) {
            dontShowTodayCheckBox.setChecked(isChecked);
        }
    }

    /**
     * Arrays.asList returns a fixed-size list, so callers cannot add or remove ids.
     */
    public List<Integer> getBackupResouceIdList() {

        return Arrays.asList(R.id.bannerProgressBar,
            R.id.dontShowTodayCheckBox, R.id.dontShowTodayText,
            R.id.bannerWorkOnButtonTextView,
            R.id.bannerWorkOnButtonLayout);
    }

    /**
     * Each lookup may come back null. Every later method checks for that, so layouts without some
     * of these children still work.
     */
    @Override
    protected void initView() {
        webviewContainer = (RelativeLayout) findViewById(R.id.bannerWebviewContainer);
        progressBar = (ProgressBar) findViewById(R.id.bannerProgressBar);
        dontShowTodayCheckBox = (CheckBox) findViewById(R.id.dontShowTodayCheckBox);
        dontshowTodayText = (TextView) findViewById(R.id.dontShowTodayText);

        workOnButtonTextView = (TextView) findViewById(R.id.bannerWorkOnButtonTextView);
        workOnButtonLayout = findViewById(R.id.bannerWorkOnButtonLayout);

        if(workOnButtonLayout != null) {
            workOnButtonLayout.setOnClickListener(onSwallowClickListener);
        }

        View closeButton = findViewById(R.id.closeBtn);

        if (closeButton != null) {
            closeButton.setOnClickListener(onSwallowClickListener);
        }

	    View dontShowTodayLayout = findViewById(R.id.dontShowTodayLayout);

	    if(dontShowTodayLayout != null) {
		    dontShowTodayLayout.setOnClickListener(onSwallowClickListener);
	    }

        // The 300 ms delay is set on the shared listener after it is attached.
        onSwallowClickListener.setClickEventDelayTime(300);
    }

    public void addBannerWebView(WebView webView) {

        // A null WebView or a missing container is ignored silently, and bannerWebView stays as it
        // was.
        if (webView == null || webviewContainer == null) {
            return;
        }

        bannerWebView = webView;

        webviewContainer.addView(this.bannerWebView, new RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Nullable
    public WebView removeBannerWebView() {

        if (webviewContainer == null) {
            return null;
        }

        // Detaches and clears the reference. It returns null when the container is missing or no
        // WebView was attached.
        webviewContainer.removeView(this.bannerWebView);

        WebView cachedWebView = this.bannerWebView;
        this.bannerWebView = null;

        return cachedWebView;
    }

    public void setBannerKey(int bannerKey) {
        this.bannerKey = bannerKey;
    }

    public void loadUrl(String imageUrl, int bannerKey) {

        if (bannerWebView == null) {
            NXLog.debug("In loadBanner, bannerWebView is null");
            return;
        }

        // The key is stored before loading, so image taps on the new page report it.
        this.bannerKey = bannerKey;

        // The HTML is loaded with no base URL, as UTF8 text/html.
        bannerWebView.loadDataWithBaseURL(null, String.format(formattedHtml, imageUrl), MIME_TYPE,
            ENCODING_TYPE, null);
    }

    public void showProgrees() {

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void stopProgress() {

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
    }

    public void setOnCloseButtonClickListener(android.view.View.OnClickListener listener) {
        closeButtonClickListener = listener;
    }

    public void setOnBannerClickListener(NXPBannerClickListener listener) {
        bannerClickListener = listener;
    }

    public void setOnCheckBoxChangeListener(NXPBannerCheckBoxChangeListener listener) {
        checkBoxChangeListener = listener;
    }

    public void setWorkOnButtonText(CharSequence text) {
        if (workOnButtonTextView != null) {
            workOnButtonTextView.setText(text);
        }
    }

    public CharSequence getWorkOnButtonText() {
        // Returns an empty string rather than null when the text view is missing.
        return workOnButtonTextView == null ? "" : workOnButtonTextView.getText();
    }

    public void setWorkOnButtonVisibility(int visibility) {

        if(workOnButtonLayout != null) {
            workOnButtonLayout.setVisibility(visibility);
        }
    }

    public void setCheckBoxButtonText(CharSequence text) {
        if (dontshowTodayText != null) {
            dontshowTodayText.setText(text);
        }
    }

    public boolean isCheckedDontShowToday() {

        // Reports unchecked when the layout has no checkbox.
        if(dontShowTodayCheckBox == null) {
            NXLog.debug("dontShowTodyCheckBox is null.");
            return false;
        }

        return dontShowTodayCheckBox.isChecked();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean overrided = false;

        // This is a prefix match, so longer URLs with this start count too. Returning true stops
        // the WebView from navigating; any other URL returns false and loads normally.
        if (url.startsWith("npbanner://clickimg")) {

            if (bannerClickListener != null) {
                bannerClickListener.onClick(bannerKey, CLICK_IMAGE);
            }

            overrided = true;
        }

        return overrided;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Errors are only logged; the progress bar is left as it is.
        NXLog.error(
            "onReceivedError, errorCode " + errorCode + " description " + description + " url "
                + failingUrl);
    }
}
