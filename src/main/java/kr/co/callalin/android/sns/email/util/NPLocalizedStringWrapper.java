/*
 * Looks up a string resource in the locale code saved through NXToyCommonPreferenceController,
 * passing that code and the stored context to NXLocalizedString.getText. The locale is read on
 * every call, so a change takes effect on the next lookup.
 */
package kr.co.callalin.android.sns.email.util;

import android.content.Context;

import com.callalin.core.preference.NXToyCommonPreferenceController;

import kr.co.callalin.mdev.android.util.NXLocalizedString;

public class NPLocalizedStringWrapper {

	private Context context;
	
	public NPLocalizedStringWrapper(Context c) {
		context = c;
	}
	
	public String getString(int strResourceID) {
	    String localeCode = NXToyCommonPreferenceController.getInstance().getLocale();
		return NXLocalizedString.getText(context, localeCode, strResourceID);
	}
}
