/*
 * Shows the FAQ page in a non-full-screen web dialog that builds its own WebView and layout.
 * onCreateDialog creates the WebView, and initContent then inflates the common web layout, puts
 * the WebView into its container, and finds the close, back and progress views. The URL carries
 * only the service client id, with no session values.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyServerURL;
import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.List;

public class NPFAQDialog extends NPWebDialogBase {
    public static final String TAG = "NPFAQDialog";

    /**
     * NPFAQDialog의 새로운 객체를 생성한다.
     *
     * @param activity 액티비티
     * @return NPFAQDialog 객체
     */
    public static NPFAQDialog newInstance(Activity activity) {


        NPFAQDialog faqDialog = new NPFAQDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        faqDialog.setArguments(args);
        return faqDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The WebView is created before the superclass builds the dialog, so it exists before any
        // setup that runs from there.
        currentWebView = new WebView(getActivity());
        currentWebView.setBackgroundResource(R.color.nxp_color_common_webview_background);

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void initContent(Dialog dialog) {
        // The layout must contain every id looked up below. A missing webViewContainer would make
        // findViewById return null and addView throw.
        dialog.setContentView(R.layout.nxp_common_web);
        webViewContainer = (FrameLayout) dialog.findViewById(R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        closeButton = dialog.findViewById(R.id.btnClose);
        backButton = dialog.findViewById(R.id.btnBack);
        progressBar = (ProgressBar) dialog.findViewById(R.id.npcommon_progress_bar);
    }

    @Override
    public List<Integer> getManagedViewIdList() {
        // Lists the same four ids that initContent looks up.
        return Arrays.asList(R.id.btnClose, R.id.btnBack, R.id.npcommon_progress_bar, R.id.webViewContainer);
    }

    @Override
    protected String getURL() {
        // Builds, for example, "<page server>/faq?client_id=abc".
        StringBuilder builder = new StringBuilder();
        builder.append(NXToyServerURL.getPageServerURL());
        builder.append("/faq?");
        builder.append("client_id=");
        builder.append(NXToyCommonPreferenceController.getInstance().getServiceClientId());

        return  builder.toString();
    }

    @Override
    public void loadURL(String url) {
        currentWebView.loadUrl(url, getToyHeader());
    }

}
