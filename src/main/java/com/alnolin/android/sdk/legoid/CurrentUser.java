/*
 * Requests the current user from the CurrentUserEndpoint resource, addressing the user by an
 * identity value and a session version read from WebView cookies. Nothing starts unless the
 * endpoint configuration is ready. Cookie names and the endpoint URL come from the
 * LegoIdEndpointEntries singleton; the request URL is "<endpoint>/<identity>/<version>" plus an
 * experience query parameter, sent through a LegoHTTPGetHandler. When the relevant cookies are
 * absent, the zero GUID and version 0 are used instead. The response is decoded as UTF-8 and
 * passed to the ICurrentUser observer, and failures and cancellation are forwarded too.
 */
package com.alnolin.android.sdk.legoid;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;

import com.alnolin.android.sdk.core.ConnectionErrors;
import com.alnolin.android.sdk.core.CoreSettings;
import com.alnolin.android.sdk.core.LegoHTTPGetHandler;
import com.alnolin.android.sdk.core.LegoIdEndpointEntries;
import com.alnolin.android.sdk.core.interfaces.IAsyncCaller;
import com.alnolin.android.sdk.legoid.Interfaces.ICurrentUser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class CurrentUser implements IAsyncCaller {
	private ICurrentUser observer;
	private LegoHTTPGetHandler handler;
	private Context context;

	public CurrentUser(ICurrentUser obs,Context ctx) {
		this.observer = obs;
		this.context = ctx;
	}
	
	public void cancelRequest() {
		// The handler is null until a request has been started.
		if(this.handler != null) {
			this.handler.cancel(true);
		}
	}
	
	public void executeRequest() {
		// When the endpoint is not ready only a debug log is written and no observer callback
		// fires.
		if(CoreSettings.getInstance().isEndpointReady()) {
	
			String LID1CookieName = LegoIdEndpointEntries.getInstance().returnEntryFromCookiesHashMap("LID1CookieName");
			String sessionIdentityCookieName = LegoIdEndpointEntries.getInstance().returnEntryFromCookiesHashMap("SessionIdentityCookieName");
			String sessionVersionCookieName = LegoIdEndpointEntries.getInstance().returnEntryFromCookiesHashMap("SessionVersionCookieName");
			
			
			String versionNr = "";
			String identificationNr = "";
			String currentUserUrl = LegoIdEndpointEntries.getInstance().returnEntryFromResourcesHashMap("CurrentUserEndpoint");
			
			// CookieManager.getCookie returns null when it holds no cookies for the URL, hence the
			// normalization to an empty string.
			String cookies = CookieManager.getInstance().getCookie(currentUserUrl);
			
			if (cookies == null)
				cookies = "";
			
			if(cookies.length() > 0) {
				
				
				// A substring test on the whole cookie string; the per-cookie name match happens
				// in the loop below.
				if (cookies.contains(LID1CookieName) || cookies.contains(sessionIdentityCookieName) || cookies.contains(sessionVersionCookieName)) {
				
					// Pairs are split on ';', e.g. "A=1; B=x" gives "A=1" and " B=x"; each name is
					// the trimmed text before the first '='.
					String[] cookiePairs = Pattern.compile(";").split(cookies);
					
					for (String cookiePair : cookiePairs) {
	                    String cookieName = Pattern.compile("=").split(cookiePair)[0].trim();

	                    System.out.print(sessionVersionCookieName);
	                    System.out.print(cookieName);

	                    // The version cookie is matched by prefix. For the pair " V=3" with name
	                    // V, removing V leaves " =3", and the trimmed text after '=' is "3", which
	                    // is numeric and becomes versionNr; a non-numeric value leaves versionNr
	                    // holding the pair with the name removed.
	                    if (cookieName.startsWith(sessionVersionCookieName)) {
	                    	versionNr = cookiePair.replace(sessionVersionCookieName, "");
	                        String temp = versionNr.substring(versionNr.indexOf('=') + 1).trim();
	                        if (this.isNumeric(temp))
	                            versionNr =  temp;
	                    } else if (cookieName.equals(sessionIdentityCookieName)) {
	                    	identificationNr = cookiePair.replace(sessionVersionCookieName, "");
	                    	identificationNr = identificationNr.split("=|\\;", -1)[1].trim();
	                    }	                    	        
	                }
					// Both values are required; if either is empty, both are replaced by the same
					// defaults that callServiceWithNullGuid uses.
					if (versionNr == null || versionNr.length() == 0 || identificationNr.length() == 0) {
						versionNr = "0";
						identificationNr = "00000000-0000-0000-0000-000000000000";
					}
					
					// E.g. base path P, identity "abc" and version "3" give "P/abc/3".
					currentUserUrl = currentUserUrl + "/" + identificationNr + "/" +versionNr;
				
					String experience = CoreSettings.EXPERIENCE;
					
					// The parameter is added only when experience is non-empty, joined with '&' if
					// the URL already has a query and '?' otherwise.
					if(experience.length() != 0) {
				    	if(currentUserUrl.contains("?")) {
				    		currentUserUrl += "&experience=" + experience;
				    	}
				    	else {
				    		currentUserUrl += "?experience=" + experience;
				    	}
				    }
					
					
					this.handler = new LegoHTTPGetHandler(this, this.context, currentUserUrl, new ArrayList<>());
					this.handler.execute();
			    } else {
			    	callServiceWithNullGuid();
			    }      
				
			} else {
				this.callServiceWithNullGuid();
			}
		} else {
			Log.d("Login", "Endpoint is not ready");
		}
	}

	@Override
	public void onNotifyCallerOnConnectionFailure(
			ConnectionErrors connectionError, String connectionMessage) {
		
		this.observer.onCurrentUserRequestFailed(connectionError, connectionMessage);
	}

	@Override
	public void onNotifyCallerOnRequestCancelled() {
		// Cancellation is always reported with true.
		this.observer.onCurrentUserRequestCancelled(true);	
	}

	@Override
	public void onNotifyCallerOnPostExecute(byte[] response) {
		String str = null;
		
		try {
			str = new String(response,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		this.observer.onCurrentUserRequestComplete(str);
	}
	
	/**
	 * Accepts any text Double.parseDouble accepts, such as "3", "3.5" or "1e3".
	 */
	private boolean isNumeric(String str)
	{
		boolean parsed = false;
		
		try{
			Double.parseDouble(str);
			parsed = true;
		}  
		catch(NumberFormatException e){  
			parsed = false;
		}  
		
		return parsed;
	}
	
	/**
	 * Used when there are no cookies or none of the three named cookies appears; builds the same
	 * URL shape with the zero GUID and version 0, but appends the experience parameter regardless
	 * of its length.
	 */
	private void callServiceWithNullGuid() {
		String currentUserUrl = LegoIdEndpointEntries.getInstance().returnEntryFromResourcesHashMap("CurrentUserEndpoint");
	    String versionNr = "0";
		String identificationNr = "00000000-0000-0000-0000-000000000000";
		
		currentUserUrl = currentUserUrl + "/" + identificationNr + "/" +versionNr;
		
		String experience = CoreSettings.EXPERIENCE;
	    
    	if(currentUserUrl.contains("?")) {
    		currentUserUrl += "&experience=" + experience;
    	}
    	else {
    		currentUserUrl += "?experience=" + experience;
    	}
		
		Log.d("cookieTest", currentUserUrl);
		this.handler = new LegoHTTPGetHandler(this, this.context, currentUserUrl, new ArrayList<>());
		this.handler.execute();
	}
}
