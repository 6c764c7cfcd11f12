/*
 * Opens the version 2 push settings UI. A user whose session type is -1 is refused, and an error
 * result goes to the listener. Null options are replaced with defaults that carry a localized
 * title. A policy API version stored in preferences then picks which dialog is shown; the chosen
 * dialog receives the result listener.
 */
package kr.co.callalin.npaccount.push;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.push.interfaces.NXPPushMenu;
import kr.co.callalin.npaccount.push.interfaces.NXPPushSetting;
import kr.co.callalin.toy.android.ui.baseplate.NXPAdInformationDialog;
import kr.co.callalin.toy.android.ui.baseplate.NXPPushSettingDialog;
import kr.co.callalin.toy.listener.NPListener;

public class NXPPushMenuImplV2 implements NXPPushMenu
{
	@Override
	public void showMenu(@NonNull Activity activity, @NonNull NXPPushSetting setting, NXPPushMenuOption options, NPListener resultListener)
	{
		NXToySessionManager sessionManager = NXToySessionManager.getInstance();
		// A session type of -1 counts as not logged in. With a null listener the call ends without
		// any result.
		if (sessionManager.getSession().getType() == -1)
		{
			NXToyResult result = new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "Not loggined user.", "", NXToyRequestTag.ShowPushMenu.getValue());

			if (resultListener != null)
			{
				resultListener.onResult(result);
			}

			return;
		}

		// Options from the caller are used as given. Only null options get the default localized
		// title.
		if (options == null)
		{
			options = new NXPPushMenuOption();

			options.setTitle(NXToyLocaleManager.getInstance(activity).getString(R.string.npres_advertisement_receiption_setting_title));
		}

		int policyApiVersion = NXToyCommonPreferenceController.getInstance().getPolicyApiVer();

		// Only a stored value of 1 shows the setting dialog; any other value, such as 0 or 2,
		// shows the ad information dialog.
		if (policyApiVersion == 1)
		{
			NXPPushSettingDialog policySettingView = NXPPushSettingDialog.newInstance(activity, options);
			policySettingView.setResultListener(resultListener);
			policySettingView.showDialog(activity, "NXPPushSettingDialog");
		}
		else
		{
			NXPAdInformationDialog adInformationDialog = NXPAdInformationDialog.newInstance(activity, options);

			adInformationDialog.setResultListener(resultListener);
			adInformationDialog.showDialog(activity, "NXPAdInformationDialog");
		}
	}
}
