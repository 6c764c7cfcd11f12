package com.lanlevel.nxsignal.config;

import com.lanlevel.nxsignal.utils.NxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The object that manages analytics configurations specific to the client.
 */
public class NxClientAnalyticsConfig {
    private Map<String, Object> config = new HashMap<>();
    private List<String> configErrors = new ArrayList<>();
    private Map<String, Object> apiServerURLs;
    private Map<String, Object> configServerURLs;
    private Set<String> triggerEvents;


    /**
     * Every key read here is mandatory. The first missing or mistyped key stops parsing, and the
     * settings after it are never stored.
     */
    public NxClientAnalyticsConfig(JSONObject clientConfig){
        try {
            // Both URL sections must be JSON objects, keyed by environment name, which getApiUrl
            // and getConfigServerURLs look up.
            this.apiServerURLs = NxUtils.convertJSONObjectToMap(clientConfig.getJSONObject("api_server_url"));
            this.configServerURLs = NxUtils.convertJSONObjectToMap(clientConfig.getJSONObject("config_server_url"));
            this.config.put("config_server_url", this.configServerURLs);
            this.config.put("api_server_url", this.apiServerURLs);
            this.config.put("max_log_size", clientConfig.getInt("max_log_size"));
            this.config.put("remote_logging", clientConfig.getBoolean("remote_logging"));
            this.config.put("partner_id", clientConfig.getString("partner_id"));
            this.config.put("app_id", clientConfig.getString("app_id"));
            // The server's "config_version" is stored under the different key
            // "sdk_version_config". Callers must use that key with getConfigValue.
            this.config.put("sdk_version_config", clientConfig.getString("config_version"));
            this.config.put("error_event_channel_enabled", clientConfig.getBoolean("error_event_channel_enabled"));
        } catch (JSONException ex) {
            this.configErrors.add(ex.getMessage());
        }
    }


    /**
     * Checks if the client-specific portion of the analytics config file returned
     * from the server is valid.
     * @return True if the client-side analytics config file is valid and false otherwise.
     */
    public boolean isValid() {
        return this.configErrors.isEmpty();
    }
    
    /**
     * Obtains the value corresponding to a specified configuration setting.
     * @param key The name of the configuration setting.
     * @return The value corresponding to the specified configuration setting.
     */
    public Object getConfigValue(String key) {
        return this.config.get(key);
    }

    /**
     * env must be a key of the "api_server_url" object, since its value is converted with
     * toString() directly.
     */
    public String getApiUrl(String env){
        return this.apiServerURLs.get(env).toString();
    }

    public String getConfigServerURLs(String env) {
        return this.configServerURLs.get(env).toString();
    }
}
