/*
 * Parses one adapter parameter specification from JSON and checks event values against it. The
 * constructor reads the name, the required flag and the data type, keeps either a source key or a
 * constant overwrite value, and builds a restriction chosen by data type. validateValue later
 * delegates to that restriction and adds the message of any exception to an error list that
 * getErrors exposes.
 */
package com.lanlevel.nxsignal.config;

import com.lanlevel.nxsignal.logging.NxLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * This class handles a column specification for an adapter. It is meant to ensure that the map
 * value and the number of parameters supplied for an event to an adapter is accurate.
 */
public class NxAdapterColumnSpec {

    private static final String TAG = "NxAdapterColumnSpec";
    private String parameterName;
    private boolean required;
    private String dataType;
    private String parameterValueSource; //Used to source the parameter
    private String overwriteParameterValue; //Constant value used instead of a value from the analytic event
    private ParamRestriction restriction;
    /**
     * Grows by one message for each validateValue call that throws; it is never cleared, and
     * getErrors returns this same list rather than a copy.
     */
    private List<String> errors = new ArrayList<>();

    /**
     * A JSONException caused by a missing name, required flag or data type, or by a restrictions
     * entry that is not an object, is logged and ends parsing, leaving later fields at their
     * defaults, including a null restriction.
     */
    public NxAdapterColumnSpec(JSONObject adapterParametersJson) {
        try {
            parameterName = adapterParametersJson.getString(JsonKeys.ADAPTER_PARAMETER_NAME);
            required = adapterParametersJson.getBoolean(JsonKeys.ADAPTER_PARAMETER_REQUIRED);
            dataType = adapterParametersJson.getString(JsonKeys.ADAPTER_PARAMETER_DATA_TYPE);

            // If both keys are present, only parameterValueSource is set; if neither is present,
            // both fields stay null.
            if (adapterParametersJson.has(JsonKeys.ADAPTER_PARAMETER_VALUE_SOURCE)) {
                parameterValueSource = adapterParametersJson.getString(JsonKeys.ADAPTER_PARAMETER_VALUE_SOURCE);
                overwriteParameterValue = null;
            }
            else if (adapterParametersJson.has(JsonKeys.ADAPTER_PARAMETER_OVERWRITE_PARAMETER_VALUE)) {
                parameterValueSource = null;
                overwriteParameterValue = adapterParametersJson.getString(JsonKeys.ADAPTER_PARAMETER_OVERWRITE_PARAMETER_VALUE);
            }

            // The warning is logged in two cases: when both keys are present and when neither is.
            if ((adapterParametersJson.has(JsonKeys.ADAPTER_PARAMETER_VALUE_SOURCE) && adapterParametersJson.has(JsonKeys.ADAPTER_PARAMETER_OVERWRITE_PARAMETER_VALUE))
                    || (!(adapterParametersJson.has(JsonKeys.ADAPTER_PARAMETER_VALUE_SOURCE) || adapterParametersJson.has(JsonKeys.ADAPTER_PARAMETER_OVERWRITE_PARAMETER_VALUE)))) {
                NxLogger.warn(TAG, "[" + TAG + "] Parameter " + parameterName + " has both parameter value source and overwrite parameter value filled out. Using overwrite value.");
            }

            // A parameter without a restrictions object gets the default restrictions.
            JSONObject restrictionsJson = adapterParametersJson.has(JsonKeys.ADAPTER_PARAMETER_RESTRICTIONS) ? adapterParametersJson.getJSONObject(JsonKeys.ADAPTER_PARAMETER_RESTRICTIONS) : new JSONObject();

            // The data type is matched ignoring case; any other type, for example "int", goes to
            // NumberRestriction together with the type name.
            if (dataType.equalsIgnoreCase("string")) {
                restriction = new StringRestriction(restrictionsJson);
            }
            else if (dataType.equalsIgnoreCase("boolean") || dataType.equalsIgnoreCase("bool")) {
                restriction = new BooleanRestriction();
            }
            else {
                restriction = new NumberRestriction(dataType, restrictionsJson);
            }

        } catch (JSONException e) {
            NxLogger.error(TAG, "[" + TAG + "] Exception occurred during constructor of adapter column spec %s" , e.getMessage());
        }
    }

    /**
     * Returns true unless a constant overwrite value was configured, so a spec with neither key
     * also returns true.
     */
    public boolean doesValueNeedToBeSet() {
        return overwriteParameterValue == null;
    }

    public String getParameterName() {
        return parameterName;
    }

    public boolean isRequired() {
        return required;
    }

    public String getDataType() {
        return dataType;
    }

    public String getParameterValueSource() {
        return parameterValueSource;
    }

    public String getOverwriteParameterValue() {
        return overwriteParameterValue;
    }

    public List<String> getErrors(){
        return errors;
    }

    /**
     * Never throws: any exception from the restriction is caught, its message is added to errors,
     * and false is returned. Being package-private, it is reached from this package, for example
     * from NxAdapterConfiguration.validateEventData.
     */
    boolean validateValue(Object value) {
        boolean valid = false;

        try {
            // Only logs; execution still reaches the call below, and the NullPointerException it
            // raises is handled by the catch.
            if (restriction == null) {
                NxLogger.error(TAG, "[validateValue] Restriction for parameter %s is null", parameterName);
            }

            valid = restriction.validateValue(value);
        }
        catch (Exception ex) {
            errors.add(ex.getMessage());
            NxLogger.error(TAG, "[validateValue] Exception occurred, %s", ex.getMessage());
        }


        return valid;
    }

}
