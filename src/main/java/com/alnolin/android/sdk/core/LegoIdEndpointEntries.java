package com.alnolin.android.sdk.core;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class contains HashMaps for Cookies, Resources and Texts with values retrieved from the backend endpoint.
 */
public class LegoIdEndpointEntries {
	
	/**
	 * One shared instance for the whole process. Only getInstance is synchronized, and the maps
	 * themselves are not guarded.
	 */
	private static LegoIdEndpointEntries _instance = null;
	
	//there are 3 collection sections in the JSON:
	//Cookies, Resources and Texts. Cookies and Resources are basic key/value
	//pair string dictionaries. Texts contain more complex data.
	private HashMap<String,String> _cookies = new HashMap<String, String>();
	private HashMap<String,String> _resources = new HashMap<String, String>();
	//the entries of the Texts-section are JSON objects, so
	//we internally will store these values inside a HashMap in which the values are of type Object
	private HashMap<String,Object> _texts = new HashMap<String, Object>();
	
	
	
	/**
	 * Private constructor
	 */
	private LegoIdEndpointEntries(){
		
	}
		
	/**
	 * Returns current instance or if the singleton doesn't have an instance in memory it creates one.
	 * @return Instance of LegoIdEndpointEntries
	 */
	public static synchronized LegoIdEndpointEntries getInstance(){
		if(_instance == null){
			_instance = new LegoIdEndpointEntries();
		}
		return _instance;
	}
	
	/**
	 * Returns a string from the Cookies-HashMap using the entryKey as input in a lookup therein.
	 * @param entryKey The name of the variable which value you want to return from the Cookies-HashMap.
	 * @return if the entryKey is found it will return the value of the variable. Else it will return null.
	 */
	public String returnEntryFromCookiesHashMap(String entryKey){
		// Returns null both for a missing key and before setup has run.
		return _cookies.get(entryKey);
	}
	
	private void setEntryInCookieHashMap( String key, String value ) {
		_cookies.put( key, value );
	}
	
	/**
	 * Returns a string from the Resources-HashMap using the entryKey as input in a lookup therein.
	 * @param entryKey The name of the variable which value you want to return from the Resources-HashMap.
	 * @return if the entryKey is found it will return the value of the variable. Else it will return null.
	 */
	public String returnEntryFromResourcesHashMap(String entryKey){
		return _resources.get(entryKey);
	}
	
	private void setEntryInResourcesHashMap( String key, String value ) {
		_resources.put( key, value );
	}
	/**
	 * Copies the entries of the given JSONObject into a new HashMap and stores it in the Texts-HashMap.
	 * 
	 * @param key The key to store the copied entries under.
	 * @param newValue A JSONObject whose entries are copied.
	 */
	private void setEntryInTextsHashMap( String key, Object newValue ) {
		HashMap<String, Object> objHashMapTemp = new HashMap<String,Object>();	
		// newValue must be a JSONObject, or this cast throws ClassCastException. Nested values are
		// stored as their JSON types, not converted.
		Iterator<?> jsonObjKeysIterator = ((JSONObject)newValue).keys();
		String objKey = "";
		while( jsonObjKeysIterator.hasNext() ) {
			objKey = jsonObjKeysIterator.next().toString();
			try {
				objHashMapTemp.put(objKey, ((JSONObject)newValue).get(objKey));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
       	// An existing entry with the same key is replaced as a whole, not merged.
       	_texts.put( key, objHashMapTemp );
	}
	
	/**
	 * @return the Texts-HashMap.
	 */
	public HashMap<String, Object> returnTextsAsHashMap() {
		// This returns the live map, not a copy, so callers can change the stored entries.
		return _texts;
	}
		
	/**
	 * Setup the HashMaps based on data from the string in parameter
	 * @param jsonString The string from which you want to setup the HashMaps.
	 */
	public void setupHashMapsFromJsonString( String jsonString ){
		try {
			// All three sections, Cookies, Resources and Texts, are required. Parsing stops at the
			// first missing section or at a non-object text entry, but entries already written
			// stay. Existing keys are overwritten and old keys are never removed, so repeated
			// calls add to the maps.
			JSONObject jsonobject = new JSONObject(jsonString);
			
			JSONObject cookiesJson = jsonobject.getJSONObject("Cookies");
			Iterator<?> iterator = cookiesJson.keys();
			while(iterator.hasNext()) {
				String cookieKey = iterator.next().toString();
				// getString turns non-string JSON values into their string form.
				this.setEntryInCookieHashMap(cookieKey, cookiesJson.getString(cookieKey));
			}
			
			JSONObject resourcesJson = jsonobject.getJSONObject("Resources");
			iterator = resourcesJson.keys();
			while(iterator.hasNext()) {
				String resourceKey = iterator.next().toString();
				this.setEntryInResourcesHashMap(resourceKey, resourcesJson.getString(resourceKey));
			}
			
			JSONObject textsJsonObject = jsonobject.getJSONObject("Texts");
			iterator = textsJsonObject.keys();
			while( iterator.hasNext() ) {
				String key = iterator.next().toString();
				this.setEntryInTextsHashMap(key, textsJsonObject.getJSONObject(key));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
