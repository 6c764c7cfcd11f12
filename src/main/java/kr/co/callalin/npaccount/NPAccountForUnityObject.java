/*
 * Dispatches string-named commands to the object returned by NPAccountForUnity.getInstance. Both
 * constructors only call getInstance, with or without a game id, so that object exists before
 * ExecuteMethod is called. Query commands store their result in the matching public field, and the
 * caller reads it after the call returns. showEndingBanner and every unmatched name are passed on
 * to that object together with the callback name.
 */
package kr.co.callalin.npaccount;

import android.app.Activity;

public class NPAccountForUnityObject {
	public String mapJsonClientMetadata;
	public String mapNexonDeviceId;
	public String npOptionJsonStr;
	public String getMapFieldDefaultValues;
	public String uuid;
	
	public int country;
	public int locale;
	public int loginType;
	public boolean isEnableGamePlatform;
	public String countryLetterCode;

	public NPAccountForUnityObject(Activity activity) {
		NPAccountForUnity.getInstance(activity);
	}

	public NPAccountForUnityObject(Activity activity, String gameId) {
		NPAccountForUnity.getInstance(activity, gameId);
	}

	/**
	 * method must be non-null because equals is called on it, and jsonParam is used only in the
	 * final branch.
	 */
	public void ExecuteMethod(Activity activity, String method,
			String jsonParam, String callbackName) {
		// 아래 명령은 결과를 이 객체의 멤버변수에 담는다.
		// loadCountry = country
		// loadLocale = locale
		// loadLoginType = loginType
		// loadUUID = uuid
		// isEnableGamePlatform = isEnableGamePlatform
		// getOptions = npOptionJsonStr
		// getCountryLetterCode = countryLetterCode
		if (method.equals("showEndingBanner")) {
			NPAccountForUnity.getInstance(activity).showEndingBanner(activity, callbackName);

		} else if (method.equals("loadCountry")) {
			country = NPAccountForUnity.getInstance(activity).getCountry()
					.getCountryCodeNumber();

		} else if (method.equals("loadLocale")) {
			locale = NPAccountForUnity.getInstance(activity).getLocale()
					.getLocaleCodeNumber();

		} else if (method.equals("loadLoginType")) {
			loginType = NPAccountForUnity.getInstance(activity).getLoginType();

		} else if (method.equals("loadUUID")) {
			uuid = NPAccountForUnity.getInstance(activity).getUUID();

		} else if (method.equals("isEnableGamePlatform")) {
			isEnableGamePlatform = NPAccountForUnity
					.getInstance(activity).isEnableGamePlatform();

		} else if (method.equals("getOptions")) {
			npOptionJsonStr = NPAccountForUnity.getInstance(activity)
					.getNpOptionJsonStr();
		} else if (method.equals("getCountryLetterCode")) {
			countryLetterCode = NPAccountForUnity.getInstance(activity)
					.getCountryLetterCode();

		} else {
			// Names not matched above, including unknown ones, are passed on unchanged with
			// jsonParam and callbackName.
			NPAccountForUnity.getInstance(activity).ExecuteMethod(activity,
					method, jsonParam, callbackName);
		}
	}

}
