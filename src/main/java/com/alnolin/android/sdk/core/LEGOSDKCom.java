package com.alnolin.android.sdk.core;

import com.alnolin.android.sdk.legal.interfaces.ICookiePolicy;
import com.alnolin.android.sdk.legal.interfaces.IParentalGate;
import com.alnolin.android.sdk.legal.interfaces.IPrivacyPolicy;
import com.alnolin.android.sdk.legal.interfaces.ITermsOfUse;
import com.alnolin.android.sdk.legoid.Interfaces.IGenericWebview;
import com.alnolin.android.sdk.legoid.Interfaces.ILogin;
import com.alnolin.android.sdk.legoid.Interfaces.IRegister;

/**
 * Hands the observers of the SDK's screens to its activities: a caller stores its observer here
 * before it starts LEGOSDKWebView or LEGOSDKParentalGate, and the activity tells it the result.
 * One observer per screen kind; a new one replaces the last.
 */
public class LEGOSDKCom {
	// Singleton instance.
	private static LEGOSDKCom _instance;

	/**
	 * These are null until a caller sets them. LEGOSDKWebView calls the getters without a check,
	 * so the matching observer must be set before its screen starts.
	 */
	private ILogin obsLogin;
	private IRegister obsRegister;
	private IGenericWebview obsGenericWebview;
	private IPrivacyPolicy obsPrivacyPolicy;
	private ICookiePolicy obsCookiePolicy;
	private ITermsOfUse obsTermsOfUse;
	private IParentalGate obsParentalGate;

	/** Singleton object, not thread safe */
	public static LEGOSDKCom getInstance() {
		// The instance lives as long as the process, so a stored observer stays referenced after
		// its screen closes, until it is replaced.
		if(_instance == null){
			_instance = new LEGOSDKCom();
		}

		return _instance;
	}

	public ILogin getObsLogin() {
		return obsLogin;
	}

	public void setObsLogin(ILogin obs) {
		this.obsLogin = obs;
	}

	public IRegister getObsRegister() {
		return obsRegister;
	}

	public void setObsRegister(IRegister obs) {
		this.obsRegister = obs;
	}

	public IGenericWebview getObsGenericWebview() {
		return obsGenericWebview;
	}

	public void setObsGenericWebview(IGenericWebview obs) {
		this.obsGenericWebview = obs;
	}

	public IPrivacyPolicy getObsPrivacyPolicy() {
		return obsPrivacyPolicy;
	}

	public void setObsPrivacyPolicy(IPrivacyPolicy obs) {
		this.obsPrivacyPolicy = obs;
	}

	public ICookiePolicy getObsCookiePolicy() {
		return obsCookiePolicy;
	}

	public void setObsCookiePolicy(ICookiePolicy obs) {
		this.obsCookiePolicy = obs;
	}

	public ITermsOfUse getObsTermsOfUse() {
		return obsTermsOfUse;
	}

	public void setObsTermsOfUse(ITermsOfUse obs) {
		this.obsTermsOfUse = obs;
	}

	public IParentalGate getObsParentalGate() {
		return obsParentalGate;
	}

	public void setObsParentalGate(IParentalGate obs) {
		this.obsParentalGate = obs;
	}
}
