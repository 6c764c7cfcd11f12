/*
 * Shows the notice page in a web dialog built from the common web layout, and reports closing to
 * an optional listener. onCreateDialog creates the WebView, and initContent places it in the
 * layout's container and looks up the buttons and progress bar. getURL and loadURL produce the
 * notice address and load it with the common request headers. The back key on the last page and
 * the close action both send the listener a result with screen name notice and the ShowNotice
 * request tag.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.constants.NXToyServerURL;
import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;

public class NPNoticeDialog extends NPWebDialogBase {

    public static final String TAG = "NPNoticeDialog";

    /**
     * Optional; when it is null, closing goes ahead without a notification.
     */
    private NPCloseListener closeListener;
    private TextView titleTextView;

    public static NPNoticeDialog newInstance(Activity activity) {
        NPNoticeDialog noticeDialog = new NPNoticeDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        noticeDialog.setArguments(bundle);
        return noticeDialog;
    }

    /**
     * Back is handled in three steps: page history in the current WebView first, then closeWindow
     * while more than one WebView is open. Only with a single WebView left is the listener
     * notified and the back press passed to the base dialog.
     */
    @Override
    public void onBackPressed() {
        hideProgressbar();

        if (currentWebView.canGoBack()) {
            currentWebView.goBack();
        } else {
            if (webViewList.size() > 1) {
                closeWindow();
            } else {
                if (closeListener != null) {
                    NXToyCloseResult closeResult = new NXToyCloseResult();
                    closeResult.screenName = "notice";
                    closeResult.requestTag = NXToyRequestTag.ShowNotice.getValue();

                    closeListener.onClose(closeResult);
                }
                super.onBackPressed();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // initContent adds currentWebView to the container, so the WebView must already exist
        // before initContent runs.
        currentWebView = new WebView(getActivity());
        currentWebView.setBackgroundResource(R.color.nxp_color_common_webview_background);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void initContent(Dialog dialog) {
        dialog.setContentView(R.layout.nxp_common_web);
        webViewContainer = (FrameLayout) dialog.findViewById(R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        closeButton = (Button) dialog.findViewById(R.id.btnClose);
        backButton = (Button) dialog.findViewById(R.id.btnBack);

        progressBar = (ProgressBar) dialog.findViewById(R.id.npcommon_progress_bar);
    }

    /**
     * The same four view ids that initContent looks up in the layout.
     */
    @Override
    List<Integer> getManagedViewIdList() {
        return Arrays.asList(
                R.id.btnClose,
                R.id.btnBack,
                R.id.npcommon_progress_bar,
                R.id.webViewContainer);
    }

    @Override
    public String getURL() {
        // With client id abc, the result is the page server URL followed by /notice?client_id=abc;
        // the id is appended unencoded.
        StringBuilder sb = new StringBuilder();

        sb.append(NXToyServerURL.getPageServerURL())
                .append("/").append("notice")
                .append("?")
                .append("client_id")
                .append("=").append(NXToyCommonPreferenceController.getInstance().getServiceClientId());

        return sb.toString();
    }

    /**
     * Sends the common toy headers with each load in this dialog.
     */
    @Override
    public void loadURL(String url) {
        currentWebView.loadUrl(url, getToyHeader());
    }

    /**
     * Sends the same close result as the back-key path, then runs the base close.
     */
    @Override
    public void onClose() {
        if (closeListener != null) {
            NXToyCloseResult closeResult = new NXToyCloseResult();
            closeResult.screenName = "notice";
            closeResult.requestTag = NXToyRequestTag.ShowNotice.getValue();

            closeListener.onClose(closeResult);
        }
        super.onClose();
    }

    public void setCloseListener(NPCloseListener listener) {
        this.closeListener = listener;
    }

}
