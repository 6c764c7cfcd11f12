package com.lanlevel.nxsignal.config;

import com.lanlevel.nxsignal.logging.NxLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The object that manages client analytics configurations.
 */
public class NxAnalyticsConfiguration {
    private static final String TAG = "NxAnalyticsConfiguration";
    private static final String SOURCE_DEVELOPER = "developer";
    private static final String SOURCE_SDK = "sdk";
    private NxClientAnalyticsConfig clientConfig;
    private List<String> configErrors = new ArrayList<>();
    private Map<String, EventSpec> eventsByName = new HashMap<>();
    private Map<String, NxAdapterConfiguration> adapters;

    
    
    /**
     * Builds one message per clash between this column spec and the specs already recorded in the
     * two lookup maps. The label in each message comes from parent. An empty result means the
     * caller may add the column.
     */
    private static List<String> checkCollisions(Map<String, ColumnSpec> shortNameCollisionMap,
            Map<String, ColumnSpec> colNameCollisionMap, ColumnSpec colSpec, String parent) {
        List<String> result = new ArrayList<>();
        if (colNameCollisionMap.containsKey(colSpec.getColumnName())) {
            result.add("Config collision in " + parent + " for column name " + colSpec.getColumnName() );
        }
        // Columns filled in on the server are not sent, so their short names (often empty) may repeat.
        if (colSpec.isSupportedColumnSpec() && shortNameCollisionMap.containsKey(colSpec.getShortname())) {
            result.add("Config collision in " + parent + " for short name " + colSpec.getShortname() );
        }
        return result;
    }
    
    /**
     * Constructs an NxAnalyticsConfiguration object.
     * @param jsonConfig The analytics configuration file returned by the server.
     */
    NxAnalyticsConfiguration(JSONObject jsonConfig) {
        try {
            JSONObject clientJson = jsonConfig.getJSONObject("analytics_configuration");
            this.clientConfig = new NxClientAnalyticsConfig(clientJson);
            JSONArray adapterConfigurationsJson = jsonConfig.getJSONArray("adapters");
            parseAdapterConfigurations(adapterConfigurationsJson);
            populateEventSpecs(jsonConfig);
        } catch (JSONException ex) {
            Logger.getLogger(NxAnalyticsConfiguration.class.getName()).log(Level.SEVERE, null, ex);
            this.configErrors.add(ex.getMessage());
        }
    }

    public NxClientAnalyticsConfig getAnalyticsConfig() {
        return this.clientConfig;
    }
    
    /**
     * Fills the event specs for each supported event.
     * @param jsonConfig The analytics configuration file returned by the server.
     */
    private void populateEventSpecs(JSONObject jsonConfig) {
        List<String> paramForAllList = new ArrayList<>();
        Map<String, ColumnSpec> columnSpecMapForAllList = new HashMap<>();
        Map<String, ColumnSpec> shortNameCollisionMap = new HashMap<>();
        // first fill column specs for the standard/common columns across all
        // supported events
        try {
            JSONArray paramsForAllEvents = jsonConfig.getJSONArray("parameters_for_all_events");
            for (int i = 0; i < paramsForAllEvents.length(); i++) {
                JSONObject rawColumnSpec = paramsForAllEvents.getJSONObject(i);
                ColumnSpec colSpec = new ColumnSpec(rawColumnSpec);
                // Common specs that report themselves unsupported are dropped without any error.
                // Per-event parameters below get no such check.
                if (colSpec.isSupportedColumnSpec()) {
                    if (colSpec.isValid()) { 
                        List<String> errors = checkCollisions(shortNameCollisionMap,
                                columnSpecMapForAllList, colSpec, "parameters_for_all_events");
                        if (!errors.isEmpty()) {
                            this.configErrors.addAll(errors);
                        } else {
                            columnSpecMapForAllList.put(colSpec.getColumnName(), colSpec);
                            paramForAllList.add(colSpec.getColumnName());
                            shortNameCollisionMap.put(colSpec.getShortname(), colSpec);
                        }
                    } else {
                        this.configErrors.add("Invalid Column Spec: "
                                + rawColumnSpec.toString() + " in parameters_for_all_events");
                        this.configErrors.addAll(colSpec.getErrors());
                    }
                }

            }
            // now for each event type fill event specific columns
            JSONObject eventMap = jsonConfig.getJSONObject("events");
            Iterator<String> keyIterator = eventMap.keys();
            while (keyIterator.hasNext()) {
                // Each event gets its own copy of the common spec map. Adding event columns
                // therefore never leaks into other events.
                Map<String, ColumnSpec> columnSpecMap = new HashMap<>();
                //parameters for all events
                columnSpecMap.putAll(columnSpecMapForAllList);
                Map<String, ColumnSpec> eventShortNameMap = new HashMap<>(shortNameCollisionMap);
                String key = keyIterator.next();
                JSONObject event = eventMap.getJSONObject(key);
                JSONArray parameters = event.getJSONArray("parameters");
                List<String> eventColumnList = new ArrayList<>();
                // The column order is the common columns in array order, then the event's own
                // parameters. validateEventData checks them in this order and stops at the first
                // failure.
                eventColumnList.addAll(paramForAllList);
                for (int i = 0; i < parameters.length(); i++) {
                    JSONObject rawColumnSpec = parameters.getJSONObject(i);
                    ColumnSpec colSpec = new ColumnSpec(rawColumnSpec);
                    if (colSpec.isValid()) {
                        List<String> errors = checkCollisions(eventShortNameMap,
                                columnSpecMap, colSpec, "parameters_for_all_events");
                        if (!errors.isEmpty()) {
                            this.configErrors.addAll(errors);
                        } else {
                            columnSpecMap.put(colSpec.getColumnName(), colSpec);
                            eventColumnList.add(colSpec.getColumnName());
                            eventShortNameMap.put(colSpec.getShortname(), colSpec);
                        }
                    } else {
                        this.configErrors.add("Invalid Column Spec: "
                                + rawColumnSpec.toString() + " in parameters");
                        this.configErrors.addAll(colSpec.getErrors());
                    }
                }
                // Every event object must carry an integer "priority". Without it, parsing stops
                // for this event and for any event not yet read.
                EventSpec eventObj = new EventSpec(key, event.getInt("priority"), eventColumnList, columnSpecMap);
                eventsByName.put(key, eventObj);
            }
        } catch (JSONException ex) {
            this.configErrors.add(ex.getMessage());
        }

    }

    /**
     * Checks if the analytics configuration file returned from the server is valid.
     * @return True if the client-side analytics configuration is valid and false otherwise.
     */
    public boolean isValid() {
        return this.configErrors.isEmpty() && this.clientConfig.isValid();
    }
    
    /**
     * Returns whether or not all event data has payloads of the correct type.
     * @param eventParams The map containing all the event data to be checked.
     * @return True if the event data is valid and contains no malformed payloads.
     */
    public boolean validateEventData(Map<String,Object> eventParams) {
        String eventType = eventParams.get("event_type").toString();
        EventSpec eventObj = this.eventsByName.get(eventType);
        if (eventObj != null) {
            List<String> eventColumns = eventObj.getEventColumnList();
            for (String columnName : eventColumns) {
                ColumnSpec spec = eventObj.getColumnSpecMap().get(columnName);
                Object eventValue = eventParams.get(columnName);
                // A missing value fails only when its spec is both supported and required. An
                // optional column may simply be absent.
                if (eventValue == null) {
                    if (spec.isSupportedColumnSpec() && spec.isRequired()) {
                        String errorTemplate = "[validateEventData] Parameter %s is missing.";
                        NxLogger.error(TAG, errorTemplate, columnName);
                        return false;
                    }
                } else if (!spec.validateValue(eventValue)) {
                    String errorTemplate = "[validateEventData] Parameter %s failed validation.";
                    NxLogger.error(TAG, errorTemplate, columnName);
                    return false;
                }
            }
            // Second pass: any key without a spec for this event counts as an extra parameter. For
            // example, params {event_type, a, z} with columns {event_type, a} fail on z.
            for(String columnName: eventParams.keySet()) {
                ColumnSpec spec = eventObj.getColumnSpecMap().get(columnName);
                if (spec == null) {
                    String errorTemplate = "[validateEventData] Extra parameter %s found.";
                    NxLogger.error(TAG,errorTemplate, columnName);
                    return false;
                }
            }
            
            return true;
        } else {
            String errorTemplate = "[validateEventData] Event %s not supported.";
            NxLogger.error(TAG, errorTemplate, eventType);
            return false;
        }
    }
    
    /**
     * Parses adapter configurations from the server's analytics configuration file.
     * @param adapterConfigurationsJson The adapter configurations section of the
     * analytics configuration file obtained from the server.
     */
    private void parseAdapterConfigurations(JSONArray adapterConfigurationsJson) {
        // The map is always created, even when the array is empty. Getters then return an empty
        // map rather than null once this method has run.
        this.adapters = new HashMap<>();
        if (adapterConfigurationsJson.length() == 0 ) {
            return;
        }
        for (int adapterIndex=0; adapterIndex < adapterConfigurationsJson.length(); adapterIndex++){
            try {
                JSONObject adapterRawJson = adapterConfigurationsJson.getJSONObject(adapterIndex);
                NxAdapterConfiguration adapterConfig = new NxAdapterConfiguration(adapterRawJson);
                // Entries are keyed by adapter identifier. A later entry with the same identifier
                // replaces the earlier one.
                adapters.put(adapterConfig.getAdapterIdentifier(), adapterConfig);
            } catch (JSONException e) {
                NxLogger.error(TAG, "[parseAdapterConfigurations] " + e.getMessage());
            }
        }
    }
    
    /**
     * Returns all adapter configurations.
     * @return The adapter configuration objects in a Map where each key is the
     * adapters' identifier.
     */
    public Map<String, NxAdapterConfiguration> getAllAdapterConfigurations() {
       return this.adapters;
    }
    
    /*
     * Gets the adapter configuration object matching the specified key.
     */
    public NxAdapterConfiguration getAdapterConfig(String key) {
        return this.adapters.get(key);
    }
    
    /**
     * Obtains the priority associated with an event type.
     * @param eventType The event type.
     * @return The priority associated with an event type.
     */
    public int getPriorityForEvent(String eventType) {
        EventSpec eventObj = this.eventsByName.get(eventType);
        return eventObj.getPriority();
    }
    
    /**
     * Obtains any configuration errors contained in the analytics configuration
     * file returned by the server.
     * @return A list of the configuration errors in the analytics configuration
     * file obtained from the server.
     */
    public List<String> getErrors() {
        return this.configErrors;
    }

    /**
     * Obtains the client-specific portion of the configuration settings.
     * @return The NxClientAnalyticsConfig object corresponding to the
     * client-specific portion of the configuration settings.
     */
    public NxClientAnalyticsConfig getClientConfig() {
        return this.clientConfig;
    }

    /**
     * event_type must be a configured event, as in getPriorityForEvent.
     */
    public Map<String, ColumnSpec> getColumnSpecMap(String event_type){
        return this.eventsByName.get(event_type).getColumnSpecMap();
    }
}
