package com.lanlevel.nxsignal.adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanlevel.nxsignal.config.NxAdapterColumnSpec;
import com.lanlevel.nxsignal.event.NxEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines baseline expectations for all adapters.
 *
 */
public abstract class NxAdapter extends BroadcastReceiver {
    /**
     * Class TAG.
     */
    protected static final String TAG = "NxAdapter";

    /**
     * Declares what we call this adapter in output logging.
     */
    protected String adapterName = "";

    /**
     * Handles a forwarded install broadcast. Does nothing by default.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /**
     * Handles an event forwarded to this adapter.
     *
     * @param event The event to handle
     */
    public abstract void event(NxEvent event);

    /**
     * Main entry point into adapter functionality.
     */
    public abstract void start();

    /**
     * @return True if this adapter is to be enabled. False otherwise.
     */
    public abstract boolean isEnabled();

    /**
     * Helper function used to construct a list of parameters based on calculated values and the given nxEvent.
     *
     * @param eventParameters The adapter's configuration set of parameters
     * @param event           The nxEvent that was encountered
     * @return A constructed set of parameters using calculated values or values from the given nxEvent
     */
    protected Map<String, Object> retrieveValuesForAllParameters(Map<String, NxAdapterColumnSpec> eventParameters,
                                                                 NxEvent event) {

        // A parameter named in the configuration always gets a key in the result, with a null
        // value when nothing supplies one.
        Map<String, Object> newParameters = new HashMap<>();

        for (String parameterName : eventParameters.keySet()) {
            Object o = null;
            NxAdapterColumnSpec columnSpec = eventParameters.get(parameterName);
            if (columnSpec != null) {
                // A fixed overwrite value takes precedence over reading from the event; when
                // neither is set the value stays null.
                if (columnSpec.getOverwriteParameterValue() != null) {
                    o = columnSpec.getOverwriteParameterValue();

                } else if (columnSpec.getParameterValueSource() != null) {
                    String valueSource = columnSpec.getParameterValueSource();
                    Map<String, Object> parameters = event.getParameters();
                    // A source key missing from the event's parameters also gives null, so a
                    // misnamed source looks the same as an absent value.
                    o = parameters.get(valueSource);
                }
            }
            newParameters.put(parameterName, o);
        }
        return newParameters;
    }

    /**
     * Replaces a parameter value in the first map with the source parameter value from the given map of parameters.
     *
     * @param destinationParameters    The map to write into
     * @param destinationParameterName The key to write
     * @param sourceParameters         The map to read from
     * @param sourceParameterName      The key to read
     */
    protected void replaceParameterValue(Map<String, Object> destinationParameters,
                                         String destinationParameterName,
                                         Map<String, Object> sourceParameters,
                                         String sourceParameterName) {

        Object value = sourceParameters.get(sourceParameterName);
        // The destination key is written even when the source has no such key, which stores null
        // under it.
        destinationParameters.put(destinationParameterName, value);
    }

    /**
     * @return The name used to refer to this analytics adapter.
     */
    public String getAdapterName() {
        return adapterName;
    }
}
