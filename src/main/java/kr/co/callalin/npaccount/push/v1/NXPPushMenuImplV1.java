/*
 * Shows the push or advertising consent dialog for a logged-in user. It first reads the session
 * type and, for a logged-out session, reports an auth error through the listener without showing
 * anything. Otherwise it resolves the title and label texts from the option or from a localized
 * default. The stored policy API version then picks which dialog to show, and that dialog receives
 * the listener so the user's choice is reported by the dialog itself rather than by this method.
 */
package kr.co.callalin.npaccount.push.v1;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.push.NXPPushMenuOption;
import kr.co.callalin.npaccount.push.interfaces.NXPPushMenu;
import kr.co.callalin.npaccount.push.interfaces.NXPPushSetting;
import kr.co.callalin.toy.android.ui.baseplate.NPAdInformationDialog;
import kr.co.callalin.toy.android.ui.baseplate.NPPushSettingDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPPushMenuImplV1 implements NXPPushMenu {
    @Override
    public void showMenu(@NonNull Activity activity, @NonNull NXPPushSetting pushSetting, NXPPushMenuOption option, final NPListener listener) {

        NXToySessionManager sessionManager = NXToySessionManager.getInstance();
        // a session type of -1 means no logged-in account
        if (sessionManager.getSession().getType() == -1) {
            // The result carries TOYSERVER_AUTH_NOT_VALID and an empty third argument. The
            // listener is optional, so a null listener means the call simply returns.
            NXToyResult nxToyResult = new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "Not loggined user.", "");
            if (listener != null) {
                listener.onResult(nxToyResult);
            }
            return;
        }

        // Empty strings are the defaults so the dialogs never receive null labels when no option
        // is given.
        String title = "";
        String push = "";
        String sms = "";
        String email = "";
        if (option != null) {
            title = option.getTitle();
            push = option.getPushLabelName();
            sms = option.getSmsLabelName();
            email = option.getEmailLabelName();
        } else {
            // Without an option only the title gets a localized value, and the push and sms labels
            // stay empty.
            title = NXToyLocaleManager.getInstance(activity).getString(R.string.npres_advertisement_receiption_setting_title);
        }

        NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();
        // Only version 1 selects NPPushSettingDialog. Any other value, such as 0 or 2, falls
        // through to NPAdInformationDialog.
        if (commonPreferenceController.getPolicyApiVer() == 1) {
            NPPushSettingDialog pushSettingDialog = NPPushSettingDialog.newInstance(activity, title, push, sms);
            pushSettingDialog.setResultListener(listener);
            pushSettingDialog.showDialog(activity, "NPPushSettingDialog");
        } else {
            // A fresh option is built from the resolved title and push and sms labels, so the
            // dialog sees the localized title even when the caller passed no option.
            NXPPushMenuOption menuOption = new NXPPushMenuOption(title, push, sms);
            NPAdInformationDialog adInformationDialog = NPAdInformationDialog.newInstance(activity, menuOption);
            adInformationDialog.setResultListener(listener);
            adInformationDialog.showDialog(activity, "NPAdInformationDialog");
        }
    }
}
