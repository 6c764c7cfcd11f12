/*
 * Holds one analytics event: its type, an integer priority, a parameter map and an extras map. It
 * can be built from values or from a JSON object with event_type, priority and parameters keys,
 * and toString writes those same three keys, so its text can be read back through the JSON
 * constructor. Extras are not written and come back empty. toEventJSON renames parameters to the
 * short column names configured for the event type.
 */
package com.lanlevel.nxsignal.event;

import com.lanlevel.nxsignal.config.ColumnSpec;
import com.lanlevel.nxsignal.config.NxConfigurationManager;
import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.utils.NxUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NxEvent {
    
    private static final String TAG = "NxEvent";
    private static final String KEY_EVENT_TYPE = "event_type";
    private static final String KEY_PRIORITY = "priority";
    private static final String KEY_PARAMTERS = "parameters";
    
    private final String eventType;
    private final int priority;
    private final Map<String, Object> parameters;
    private final Map<String, Object> extras;
    
    public NxEvent(String eventType, int priority, Map parameters,
                   Map<String, Object> extras) {
        this.eventType = eventType;
        this.priority = priority;
        this.parameters = parameters;
        // A null extras map is replaced with an empty one, so getExtras never returns null for
        // either constructor; the parameters map is kept as the given reference.
        this.extras = (extras == null) ? new HashMap<>() : extras;
    }

    /**
     * Throws JSONException when any of the three keys is missing or has the wrong type.
     */
    public NxEvent(JSONObject spec) throws JSONException{
        this.eventType = spec.getString(KEY_EVENT_TYPE);
        this.priority = spec.getInt(KEY_PRIORITY);
        this.parameters = NxUtils.convertJSONObjectToMap(spec.getJSONObject(KEY_PARAMTERS));
        this.extras = new HashMap<>();
    }
    
    public Map<String, Object> getParameters() {
        return this.parameters;
    }

    public String  getEventType() {
        return eventType;
    }

    public int getPriority() {
        return priority;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }
    
    @Override
    public String toString() {
        // Stays null, and null is returned, if building the JSON fails.
        String result = null;
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonParams = new JSONObject(this.parameters); 
            jsonObj.put("parameters", jsonParams);
            jsonObj.put("event_type",eventType);
            jsonObj.put("priority",priority);
            result = jsonObj.toString();
        } catch (JSONException ex) {
            Logger.getLogger(NxEvent.class.getName()).log(Level.SEVERE, null, ex);
        }
        return result;
    }
    
    /**
     * Each parameter name is looked up in the column spec map for this event type and its value is
     * stored under that spec's short name; for example, a spec mapping level to lv turns {level:
     * 3} into {lv: 3}. Parameters with no spec are logged and left out.
     */
    public JSONObject toEventJSON() {
        Map<String, Object> shortNameParams = new HashMap<>();

        // Replace full name keys with shortnames
        Map<String, ColumnSpec> columnSpecMap = NxConfigurationManager.getInstance().getAnalyticsConfiguration()
                .getColumnSpecMap(this.eventType);
        for (String parameterName: parameters.keySet()) {
            ColumnSpec columnSpec = columnSpecMap.get(parameterName);
            if (columnSpec == null) {
                NxLogger.error(TAG, "[eventInternal] Parameter %s doesn't exist in column spec map of configuration.", parameterName);
                continue;
            }
            shortNameParams.put(columnSpec.getShortname(), parameters.get(parameterName));
        }

        return new JSONObject(shortNameParams);
    }
}
