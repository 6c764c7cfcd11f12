/*
 * Builds the page-server today page for a group code and loads it in a full-screen web dialog with
 * the common request headers.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.os.Bundle;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyServerURL;
import com.callalin.core.util.NXStringUtil;

public class NPShowTodayDialog extends NPWebDialogFullScreen {

    public static final String TAG = "NPShowTodayDialog";
    private static final String urlPath = "/today?client_id=%s&gruopCode=%d";
    private static final String KEY_GROUP_CODE = "groupCode";

    public static NPShowTodayDialog newInstance(Activity activity, int groupCode) {
        NPShowTodayDialog showTodayDialog = new NPShowTodayDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putInt(KEY_GROUP_CODE, groupCode);
        showTodayDialog.setArguments(bundle);
        return showTodayDialog;
    }

    @Override
    public String getURL() {
        // Client id abc and group code 5 give the page server URL followed by
        // /today?client_id=abc&gruopCode=5. A missing group code formats as 0, and a null or empty
        // client id makes the URL an empty string.
        int groupCode = getArguments().getInt(KEY_GROUP_CODE, 0);
        String clientId = NXToyCommonPreferenceController.getInstance().getServiceClientId() == null ? "" : NXToyCommonPreferenceController.getInstance().getServiceClientId();

        String todayUrl = "";
        if (NXStringUtil.isNotNull(clientId)) {
            todayUrl = String.format(NXToyServerURL.getPageServerURL() + urlPath, clientId, groupCode);
        }

        return todayUrl;
    }

    @Override
    public void loadURL(String url) {
        currentWebView.loadUrl(url, getToyHeader());
    }
}
