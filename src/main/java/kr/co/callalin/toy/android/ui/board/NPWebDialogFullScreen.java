/*
 * Full-screen web dialog that puts the base dialog's WebView into the nxp_common_web layout, with
 * back and close buttons and a progress bar, and takes its URL from the fragment arguments.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.List;

public class NPWebDialogFullScreen extends NPWebDialogBase {

    public static final String TAG = "NPWebDialogFullScreen";

    /**
     * Stores the default theme under "android:theme" and the URL under KEY_URL; getURL reads the
     * URL back when the dialog is created.
     */
    public static NPWebDialogFullScreen newInstance(Activity activity, String url) {
        NPWebDialogFullScreen f = new NPWebDialogFullScreen();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_URL, url);

        f.setArguments(args);
        return f;
    }

    /**
     * The WebView must exist before super.onCreateDialog, because the base's initContent and
     * initWebView both use currentWebView.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        currentWebView = new WebView(getActivity());
        currentWebView.setBackgroundResource(R.color.nxp_color_common_webview_background);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void initContent(Dialog dialog) {
        dialog.setContentView(R.layout.nxp_common_web);

        webViewContainer = (FrameLayout) dialog.findViewById(R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        backButton = (Button) dialog.findViewById(R.id.btnBack);
        closeButton = (Button) dialog.findViewById(R.id.btnClose);

        progressBar = (ProgressBar) dialog.findViewById(R.id.npcommon_progress_bar);
    }

    /**
     * Views whose state the base saves and restores when it rebuilds the layout on a configuration
     * change.
     */
    @Override
    protected List<Integer> getManagedViewIdList() {
        return Arrays.asList(R.id.btnClose, R.id.btnBack, R.id.npcommon_progress_bar, R.id.webViewContainer);
    }

    @Override
    protected String getURL() {
        return getArguments().getString(KEY_URL, "");
    }
}
