package com.alnolin.android.sdk.core;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LEGOAppConfiguratorEntries is a singleton class which parses app configuration fetched from backend into HashMaps.
 * It contains helper methods for accessing values from the hashmaps.
 */
public class LegoAppConfiguratorEntries{
	private static LegoAppConfiguratorEntries _instance;

	/**
	 * Each section name maps to a HashMap of its raw JSON values; nested objects stay JSONObject.
	 */
	private HashMap<String, Object> commonConfigurations    = new HashMap<String, Object>();
	private HashMap<String, String> configurationEndpoints  = new HashMap<String, String>();
	private String experience;
	private String minimumVersion;
	private boolean killSwitch;
	private boolean tracking;

	private LegoAppConfiguratorEntries(){}

	/**
	 * Synchronized so concurrent first calls share one instance; the maps themselves are not
	 * synchronized.
	 */
	public static synchronized LegoAppConfiguratorEntries getInstance(){
		if(_instance == null){
			_instance = new LegoAppConfiguratorEntries();
		}

		return _instance;
	}

	/**
	 * Setup app configuration hashmaps from a json string.
	 * This configuration should contain following structure:
	 * - configuration (JSON Object)
	 *    - endpoints (JSON Object)
	 *    - commonconfigurations (JSON Object, containint sub objects)
	 * 
	 * @param jsonString   Json string fetched from backend defining the configuration
	 */
	public void setupAppConfigurationHashMap(String jsonString){

		// A JSONException stops parsing where it happens: earlier fields keep their new values,
		// later ones keep their old. The maps are never cleared, so repeated calls merge, with new
		// keys overwriting old ones.
		try {
			String key = "";
			String value = "";

			JSONObject jsonResponse = new JSONObject(jsonString);
			// configuration, experience, minimumversion, killswitch, tracking,
			// commonconfigurations and endpoints are all required; a missing one throws.
			JSONObject jsonConfiguration = jsonResponse.getJSONObject("configuration");

			// Get all the 'main' configuration values from the JSONObject.
			experience = jsonConfiguration.getString("experience");
			minimumVersion = jsonConfiguration.getString("minimumversion");

			value = jsonConfiguration.getString("killswitch");

			// Only "0" turns the flag off; "false", "" or any other text turns it on. A JSON
			// boolean false reads as "false", so it also turns the flag on.
			if (value.equalsIgnoreCase("0")) {
				killSwitch = false;
			} else {
				killSwitch = true;
			}

			value = jsonConfiguration.getString("tracking");

			if (value.equalsIgnoreCase("0")) {
				tracking = false;
			} else {
				tracking = true;
			}

			// Get all the different commonconfigurations defined in backend.
			JSONObject jsonObjSubCommonConfig = jsonConfiguration.getJSONObject("commonconfigurations");
			Iterator<String> commonConfigurationKey = jsonObjSubCommonConfig.keys();

			while (commonConfigurationKey.hasNext()) {
				String nextKey = commonConfigurationKey.next();

				// Every section value must be an object; a non-object throws and skips later
				// sections and all endpoints.
				setEntryInCommonConfigurations(nextKey, jsonObjSubCommonConfig.getJSONObject(nextKey));
			}

			// Get all the different endpoints defined in backend endpoints
			JSONObject jsonObjSubEndpoints = jsonConfiguration.getJSONObject("endpoints");
			Iterator<String> keysConfiguration = jsonObjSubEndpoints.keys();

			while (keysConfiguration.hasNext()) {
				key = keysConfiguration.next();
				// getString turns numbers and booleans into text.
				value = jsonObjSubEndpoints.getString(key);
				setEntryInConfigurationEndpoint(key, value);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * @return HashMap containing configurationEndpoints from configurator.
	 */
	public HashMap<String, String> getConfigurationEndpoints() {
		// Returns the live map, so changes made by callers affect later lookups.
		return configurationEndpoints;
	}
	/**
	 * @return HashMap containing commonConfigurations from configurator.
	 */
	public HashMap<String, Object> getCommonConfigurations() {
		return commonConfigurations;
	}

	/**
	 * Retrieves LegoId endpoints from CommonConfigurations HashMap
	 * 
	 * @return HashMap containing LegoId endpoints, or null if missing or unreadable
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, String> getLegoIdEndpoints(){
		HashMap<String, String> legoIdEndpointsHashMap = null;

		try{
			if(commonConfigurations.containsKey("legoid")){
				String key = "";

				// The nested value is the unconverted JSONObject stored by
				// setEntryInCommonConfigurations, hence the cast. Only JSONException becomes null;
				// a wrong type or missing key ends in an unchecked exception.
				HashMap<String, Object> config = (HashMap<String, Object>) commonConfigurations.get("legoid");
				JSONObject legoIdEndpoints = (JSONObject) config.get("endpoints");
				Iterator <String> keysConfiguration = legoIdEndpoints.keys();
				legoIdEndpointsHashMap = new HashMap<String, String>();

				while(keysConfiguration.hasNext()){
					key = (String)keysConfiguration.next();
					legoIdEndpointsHashMap.put(key, legoIdEndpoints.getString(key));
				}
			}
		}catch(JSONException e){
			// Any unreadable endpoint discards the whole map rather than returning part of it.
			legoIdEndpointsHashMap = null;
		}

		return legoIdEndpointsHashMap;
	}

	/**
	 * Read values from commonconfiguration "appdialogue" into app values.
	 *
	 * @return  app dialog custom values as hashmap, or null if missing or unreadable.
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, String> getAppDialogValues() {
		HashMap<String, String> appDialogHashMap = null;

		try {
			if (commonConfigurations.containsKey("appdialogue")) {
				String key = "";
				HashMap<String, Object> config = (HashMap<String, Object>) commonConfigurations.get("appdialogue");
				// Same shape as the legoid section, but read from "customvalues".
				JSONObject customValues = (JSONObject) config.get("customvalues");
				Iterator<String> keysConfiguration = customValues.keys();
				appDialogHashMap = new HashMap<String, String>();

				while (keysConfiguration.hasNext()) {
					key = keysConfiguration.next();
					appDialogHashMap.put(key, customValues.getString(key));
				}
			}
		} catch(JSONException e) {
			appDialogHashMap = null;
		}

		return appDialogHashMap;
	}

	/**
	 * Generic method to get an entry from the configurationn endpoints hashmap
	 * It can return null if the entry is not in the endpoints hashmap
	 * 
	 * @param key  key of the endpoint to return
	 * @return endpoint or null if key isn´t defined
	 */
	public String getEntryInConfigurationEndpoints(String key) {
		// Null when the backend did not send this key or parsing stopped before endpoints.
		return configurationEndpoints.get(key);
	}

	/**
	 * Gets the experience specified from configurator.
	 * 
	 * @return experience
	 */
	public String getExperience() {
		return experience;
	}

	/**
	 * Helper Method: Reads the json key 'minimumversion' from the fetched configuration file from the backend.
	 * 
	 * @return minimum version required by application
	 */
	public String getMinimumVersion() {
		return minimumVersion;
	}

	/**
	 * Identifies if killswitch is returned from backend.
	 * 
	 * @return isKillSwitchOn.
	 */
	public boolean isKillSwitch() {
		return killSwitch;
	}

	/**
	 * Identifies if application must track.
	 * 
	 * @return isTrackingOn.
	 */
	public boolean isTracking() {
		return tracking;
	}

	/**
	 * Adds new key to configurationEndpoints HashMap.
	 * 
	 * @param key	key to add to configurationEndpoints
	 * @param value value of key.
	 */
	private void setEntryInConfigurationEndpoint(String key, String value) {
		configurationEndpoints.put(key, value);
	}

	/**
	 * Makes one JSONObject into a HashMap.
	 * 
	 * @param key			name of commonconfiguration ie. 'legoid'.
	 * @param jsonObject	JSONObject to make HashMap values from.
	 */
	private void setEntryInCommonConfigurations(String key, Object jsonObject) {
		HashMap<String, Object> entries = new HashMap<String, Object>();
		@SuppressWarnings("unchecked")
		Iterator<String> subJSONKeys = ((JSONObject) jsonObject).keys();
		String nextKey = null;

		while (subJSONKeys.hasNext()) {
			nextKey = subJSONKeys.next();

			try {
				// Values are kept as returned by JSONObject.get, which is why the getters above
				// cast them.
				entries.put(nextKey, ((JSONObject) jsonObject).get(nextKey));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Replaces any earlier map stored under the same section name.
		commonConfigurations.put(key, entries);
	}
}
