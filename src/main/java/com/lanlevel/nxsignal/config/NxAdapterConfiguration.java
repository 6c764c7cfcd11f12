/*
 * Builds one adapter's configuration from JSON and validates event parameters against it. The
 * constructor reads the identifier, the enabled flag and the logging level, flattens the data
 * object into a key-value map, and turns each supported event's parameter array into a map of
 * NxAdapterColumnSpec keyed by parameter name. validateEventData then looks up the event in that
 * map and runs each spec over the given values. A JSONException at any point is logged and keeps
 * whatever was parsed before it.
 */
package com.lanlevel.nxsignal.config;

import com.lanlevel.nxsignal.logging.NxLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NxAdapterConfiguration {

    private static final String TAG = "NxAdapterConfiguration";
    private String adapterIdentifier;
    private boolean enabled;
    private String loggingLevel;
    /**
     * Holds the non-iOS entries of data, with the Android entries merged in at the same level.
     */
    private Map<String, Object> configurationData = new HashMap<>();
    /**
     * Maps event name to parameter name to spec; an event with an empty parameter array maps to an
     * empty map, which validateEventData accepts for any input.
     */
    private Map<String, Map<String, NxAdapterColumnSpec>> supportedEvents = new HashMap<>();

    /**
     * The first three reads are required: if any of them fails, the exception skips parsing of
     * data and events, and both maps stay empty.
     */
    public NxAdapterConfiguration(JSONObject adapterConfigJson) {
        try
        {
            adapterIdentifier = adapterConfigJson.getString(JsonKeys.ADAPTER_IDENTIFIER);
            enabled = adapterConfigJson.getBoolean(JsonKeys.ADAPTER_ENABLED);
            loggingLevel = adapterConfigJson.getString(JsonKeys.LOGGING_LEVEL);

            if (adapterConfigJson.has(JsonKeys.ADAPTER_DATA)) {
                JSONObject dataJson = adapterConfigJson.getJSONObject(JsonKeys.ADAPTER_DATA);
                Iterator<String> adapterConfigItr = dataJson.keys();

                while (adapterConfigItr.hasNext()) {
                    String dataName = adapterConfigItr.next();

                    if (dataName.equalsIgnoreCase(JsonKeys.ADAPTER_IOS_DATA)) {
                        continue; //iOS data is skipped
                    }
                    if (dataName.equalsIgnoreCase(JsonKeys.ADAPTER_ANDROID_DATA)) {
                        // Throws JSONException if android_data is not an object, which ends the
                        // rest of the constructor.
                        JSONObject androidAdapterData = dataJson.getJSONObject(dataName);
                        Iterator<String> androidDataItr = androidAdapterData.keys();
                        while (androidDataItr.hasNext()) {
                            String androidAdapterDataName = androidDataItr.next();
                            Object value = androidAdapterData.get(androidAdapterDataName);
                            // Stored before the package check, so the value is kept even when the
                            // class cannot be loaded.
                            configurationData.put(androidAdapterDataName, value);
                            if (androidAdapterDataName.equalsIgnoreCase(JsonKeys.ADAPTER_DATA_ANDROID_PACKAGE)){
                                if (value != null) {
                                    String androidPackageName = (String) value;
                                    try{
                                        // Loading the class also runs its static initialisation;
                                        // the returned Class is discarded.
                                        Class.forName(androidPackageName);
                                    }
                                    catch (ClassNotFoundException e) {
                                        NxLogger.warn(TAG, "[" + TAG +"] Adapter Class Not Found" + e.getMessage());
                                    }
                                }
                            }
                        }
                    } else {
                        Object value = dataJson.get(dataName);
                        configurationData.put(dataName, value);
                    }

                }
            }

            if (adapterConfigJson.has(JsonKeys.ADAPTER_EVENTS_SUPPORTED)) {
                JSONObject eventsJson = adapterConfigJson.getJSONObject(JsonKeys.ADAPTER_EVENTS_SUPPORTED);
                Iterator<String> eventNameItr = eventsJson.keys();

                while (eventNameItr.hasNext()){
                    String eventName = eventNameItr.next();
                    // Each event entry must be an object with a parameters array, otherwise the
                    // JSONException stops parsing of this event and all events after it.
                    JSONObject parameterJson = eventsJson.getJSONObject(eventName);
                    JSONArray parametersJsonArray = parameterJson.getJSONArray(JsonKeys.ADAPTER_PARAMETERS);

                    HashMap<String, NxAdapterColumnSpec> eventParametersMap = new HashMap<>();

                    for (int parameterIndex = 0; parameterIndex < parametersJsonArray.length(); parameterIndex++){
                        // A spec whose JSON has no name gets a null name and is stored under the
                        // null key.
                        NxAdapterColumnSpec adapterColumnSpec = new NxAdapterColumnSpec(parametersJsonArray.getJSONObject(parameterIndex));
                        eventParametersMap.put(adapterColumnSpec.getParameterName(), adapterColumnSpec);
                    }
                    supportedEvents.put(eventName, eventParametersMap);
                }

            }

        }
        catch (JSONException e){
            NxLogger.error(TAG, "[" + TAG + "] " + e.getMessage());
        }
    }

    //Checks that every parameter the adapter defines for the event is present and passes its restriction
    public boolean validateEventData(String eventType, Map<String, Object> givenParameters) {
        // Starts as false so that an unsupported event returns false; it becomes true only once
        // the event is found.
        boolean valid = false;
        if (supportedEvents.containsKey(eventType)){
            Map<String, NxAdapterColumnSpec> parameters = supportedEvents.get(eventType);
            Iterator<String> iterator = parameters.keySet().iterator();
            valid = true;
            while(iterator.hasNext()){
                String parameterName = iterator.next();
                //check if the parameter name exists and its not null
                if (givenParameters.get(parameterName) == null) {
                    valid = false;
                    NxLogger.error(TAG, "[validateEventData] Parameter %s was null for adapter %s", parameterName, adapterIdentifier);
                    break;
                }

                NxAdapterColumnSpec adapterColumnSpec = parameters.get(parameterName);
                // Only the spec's parameter names are checked, and the required flag is not
                // consulted, so optional parameters must be present too; extra given parameters
                // are ignored, and the first failure ends the loop. Example: with specs a and b
                // and only a=1 given, the result is false because b is null, even if a passes.
                valid = adapterColumnSpec.validateValue(givenParameters.get(parameterName));

                if (!valid) {
                    NxLogger.error(TAG, "[validateEventData] Parameter %s failed validation for adapter %s", parameterName, adapterIdentifier);
                    break;
                }
            }
        }
        else {
            NxLogger.error(TAG, "[validateEventData] Event %s not supported by adapter %s", eventType, adapterIdentifier);
        }
        return valid;
    }

    public String getAdapterIdentifier() {
        return adapterIdentifier;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getLoggingLevel(){
        return loggingLevel;
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers affect this
     * configuration.
     */
    public Map<String, Object> getConfigurationData(){
        return configurationData;
    }

    /**
     * Also the live map, so callers can change the specs used by validateEventData.
     */
    public Map<String, Map<String, NxAdapterColumnSpec>> getSupportedEvents(){
        return supportedEvents;
    }

}
