/*
 * Opens legal documents and the parental gate as separate activities. Each present method first
 * registers its observer on the shared LEGOSDKCom singleton and then starts the activity. For the
 * three documents the intent targets the same web view activity; its "workKey" extra selects the
 * document and its "language" extra carries the language given at construction.
 */
package com.alnolin.android.sdk.legal;

import android.content.Context;
import android.content.Intent;

import com.alnolin.android.sdk.activities.LEGOSDKParentalGate;
import com.alnolin.android.sdk.activities.LEGOSDKWebView;
import com.alnolin.android.sdk.core.LEGOSDKCom;
import com.alnolin.android.sdk.legal.interfaces.ICookiePolicy;
import com.alnolin.android.sdk.legal.interfaces.IParentalGate;
import com.alnolin.android.sdk.legal.interfaces.IPrivacyPolicy;
import com.alnolin.android.sdk.legal.interfaces.ITermsOfUse;

public class LegalPresenter {
	private Context ctx;
	private Language legalLanguages;

	public LegalPresenter(Context context, Language language) {
		this.ctx = context;
		this.legalLanguages = language;
	}
	
	/*
	 * Will show the "Privacy Policy" in a webview
	 */
	public void presentPrivacyPolicy(IPrivacyPolicy obs) {
		// The observer is held by the singleton rather than passed in the intent, so it is
		// registered before startActivity.
		LEGOSDKCom.getInstance().setObsPrivacyPolicy(obs);
		
		Intent myIntent = new Intent(this.ctx, LEGOSDKWebView.class);
		// The workKey value is the only difference between the three document intents.
		myIntent.putExtra("workKey", "privacyPolicy");
		myIntent.putExtra("language", this.legalLanguages);
		this.ctx.startActivity(myIntent);
	}
	
	/*
	 * Will show the "Cookie Policy" in a webview
	 */
	public void presentCookiePolicy(ICookiePolicy obs) {
		LEGOSDKCom.getInstance().setObsCookiePolicy(obs);
		
		Intent myIntent = new Intent(this.ctx, LEGOSDKWebView.class);
		myIntent.putExtra("workKey", "cookiePolicy");
		myIntent.putExtra("language", this.legalLanguages);
		this.ctx.startActivity(myIntent);
	}
	
	/*
	 * Will show the "Terms and Conditions for LEGO.com Apps" in a webview
	 */
	public void presentTermsOfUseForLEGOApps(ITermsOfUse obs) {
		LEGOSDKCom.getInstance().setObsTermsOfUse(obs);
		
		Intent myIntent = new Intent(this.ctx, LEGOSDKWebView.class);
		myIntent.putExtra("workKey", "TermsOfUseForLEGOApps");
		myIntent.putExtra("language", this.legalLanguages);
		this.ctx.startActivity(myIntent);
	}

	/*
	 * Will show the "Parental Gate test" in a WebView.
	 */
	public void presentParentalGate(IParentalGate obs) {
		LEGOSDKCom.getInstance().setObsParentalGate(obs);
		
		// The parental gate uses its own activity and its intent carries neither workKey nor
		// language.
		Intent myIntent = new Intent(this.ctx, LEGOSDKParentalGate.class);
		this.ctx.startActivity(myIntent);
	}
}
