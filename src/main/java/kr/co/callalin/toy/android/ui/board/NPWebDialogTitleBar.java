/*
 * Web dialog with a title bar. It puts the base dialog's WebView into the nxp_web layout under a
 * title read from the fragment arguments, next to back and close buttons and a progress bar.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.List;

public class NPWebDialogTitleBar extends NPWebDialogBase {

    public static final String TAG = "NPWebDialogTitleBar";


    /**
     * Stores the theme, title and URL in the arguments; initContent reads KEY_TITLE and getURL
     * reads KEY_URL.
     */
    public static NPWebDialogTitleBar newInstance(Activity activity, String title, String url) {
        NPWebDialogTitleBar f = new NPWebDialogTitleBar();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));

        args.putString(KEY_TITLE, title);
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
        dialog.setContentView(R.layout.nxp_web);

        backButton = dialog.findViewById(R.id.backBtn);
        // Stays hidden until the base's checkCanGoBack finds history or a stacked window after a
        // page finishes.
        backButton.setVisibility(View.INVISIBLE);

        TextView title = (TextView) dialog.findViewById(R.id.title);
        // A missing title shows as empty text.
        title.setText(getArguments().getString(KEY_TITLE, ""));

        webViewContainer = (FrameLayout) dialog.findViewById(R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        closeButton = dialog.findViewById(R.id.closeBtn);

        progressBar = (ProgressBar) dialog.findViewById(R.id.npcommon_progress_bar);


    }

    /**
     * Views whose state the base saves and restores when it rebuilds the layout on a configuration
     * change.
     */
    @Override
    List<Integer> getManagedViewIdList() {
        return Arrays.asList(R.id.backBtn, R.id.title, R.id.webViewContainer, R.id.closeBtn, R.id.npcommon_progress_bar);
    }

    @Override
    protected String getURL() {
        return getArguments().getString(KEY_URL, "");
    }
}
