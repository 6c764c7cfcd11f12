package com.alnolin.android.sdk.core;

import com.alnolin.android.sdk.legal.Language;

/**
 * CoreSettings is a singleton class that holds varoius static settings, like the http connection timeout numbers
 * and the endpoints for backend for instance
 */
public class CoreSettings {
	// Singleton instance.
	private static CoreSettings _instance;
	
	/**
	 * Milliseconds (60 s), read when each GET connection is opened; changes affect only later
	 * requests.
	 */
	public static int TIME_OUT_CONNECTION = 60000;
	public static int TIME_OUT_SOCKET = 60000;
	
	// The name of the experience.
	public static String EXPERIENCE = "LEGO_ANDROID_API";
	public static String LEGODOMAIN = "http://www.alnolin.com/";
	/**
	 * Set once by setEndpointIsReady; nothing here resets it.
	 */
	private boolean _isEndpointReady;
	
	/**
	 * Null until setLegalLanguagesForLegal is called.
	 */
	private Language legalLanguages;

	/** Singleton object, not thread safe */
	public static CoreSettings getInstance() { 
		if(_instance == null){
			_instance = new CoreSettings();
		}
		
		return _instance;
	}
	
	public Language getLegalLanguagesForLegal() {
		return legalLanguages;
	}

	public void setLegalLanguagesForLegal(Language languages) {
		this.legalLanguages = languages;
	}
	
	public void setEndpointIsReady(){
		_isEndpointReady = true;
	}
	
	public boolean isEndpointReady(){
		return _isEndpointReady;
	}
	
}
