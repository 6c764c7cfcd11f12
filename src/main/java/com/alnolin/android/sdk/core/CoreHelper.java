package com.alnolin.android.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

/**
 * Static helper class used for handling AppID and header building.
 */
public class CoreHelper {

	/** user specific id stored in application scope */
	static final String appKey = "UniqueAppKey";

	/**
	 * Method: helperGetAppID<br>
	 * Description: Gets a unique app key/id and stores it to the shared preferences
	 *
	 * @param context The application context
	 * @return A unique app id
	 */
	static String helperGetAppID(Context context) {
		// The id is kept in the private "LEGOSDK" preferences file, so it stays the same across
		// restarts until app data is cleared.
		SharedPreferences settings = context.getSharedPreferences("LEGOSDK", Context.MODE_PRIVATE);
		String theAppID = settings.getString(appKey, "");

		// An empty string marks "not stored yet"; a stored empty value is also regenerated.
		if (theAppID.length() == 0) {
			// Generate and state its new.
			theAppID = UUID.randomUUID().toString();

			// commit() writes synchronously, so the id is persisted before it is returned.
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(appKey, theAppID);

			// Commit the edits!
			editor.commit();
		}

		return theAppID;
	}

	/**
	 * Builds a header-string containing operating system including version number,
	 * SDK version, experience and app id separated by ',' (comma).
	 * Used when send requests to make sure the backend is aware of what is sending request.
	 *
	 * @param context   application context
	 * @return header used when sending request.
	 */
	public static String helperGetHeaderString(Context context) {
		String appID = CoreHelper.helperGetAppID(context);
		String sdkVersion = LEGOSDKVersion.LEGOGetSDKVersion();
		String experience = CoreSettings.EXPERIENCE;
		String os = "android" + Build.VERSION.RELEASE;
		// Fields are joined without escaping, e.g. "android4.4,4.6.0,LEGO_ANDROID_API,<id>"; a
		// comma inside a field would shift the parts.
		return os + "," + sdkVersion + "," + experience + "," + appID;
	}

	/**
	 * Method: helperCompareVersionNumbers<br>
	 * Description: Compares two user versions against eachother.
	 *
	 * @param appVersion Version number of application
	 * @param configurationVersion Version number of configuration ie. 'minimumversion'
	 * @return -1 if appVersion is lower than configurationVersion, 0 if equal, 1 if higher
	 *         or if configurationVersion is missing
	 */
	public static int helperCompareVersionNumbers(String appVersion, String configurationVersion) {
		int returnInt = 0;

		// No minimum version means no requirement, so the app counts as newer.
		if(configurationVersion == null || configurationVersion.equalsIgnoreCase("")) {
			returnInt = 1;
		} else {
			// appVersion must not be null, and every part must be a plain integer; "2b" makes
			// parseInt throw NumberFormatException to the caller.
			String[] vals1 = configurationVersion.split("\\.");
			String[] vals2 = appVersion.split("\\.");
			// The shorter version is padded with zeros: "1.2" vs "1.2.0" gives 0, and "1.10" vs
			// "1.9" gives 1, because parts compare as numbers.
			int length = Math.max(vals2.length, vals1.length);

			// compare each ordinal number, missing ordinals count as 0
			for (int i = 0; i < length; i++) {
				int appPart = i < vals2.length ? Integer.parseInt(vals2[i]) : 0;
				int configurationPart = i < vals1.length ? Integer.parseInt(vals1[i]) : 0;

				if (appPart < configurationPart) {
					return -1;
				}
				if (appPart > configurationPart) {
					return 1;
				}
			}
		}

		// Reached only when all parts are equal or no configuration version is given.
		return returnInt;
	}
}
