/*
 * Reads or clears cookies through LegoCookieHandler. getAll reports the cookie string to the
 * observer, or calls a separate callback when the string is empty; deleteAll is static and needs
 * no observer.
 */
package com.alnolin.android.sdk.legoid;

import android.content.Context;

import com.alnolin.android.sdk.core.LegoCookieHandler;
import com.alnolin.android.sdk.legoid.Interfaces.ICookies;

public class Cookies {
	private ICookies observer;
	
	public Cookies(ICookies obs) {
		this.observer = obs;
	}
	
	public Cookies() {
		
	}
	
	public void getAll() {
		LegoCookieHandler legoCookieHander = new LegoCookieHandler();
		
		String cookieValue = legoCookieHander.getCookies();
		
		// getAll needs the one-argument constructor; the no-argument one leaves observer null.
		if(cookieValue.isEmpty()) {
			this.observer.onLEGOIdCookiesNoCookieValue();
		}
		else {
			this.observer.onLEGOICookiesComplete(cookieValue);
		}
	}
	
	public static void deleteAll(Context ctx) {
		LegoCookieHandler legoCookieHander = new LegoCookieHandler();
		
		legoCookieHander.clearCookies(ctx);
	}
}
