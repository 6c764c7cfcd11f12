package com.lanlevel.nxsignal.config;

import com.lanlevel.nxsignal.logging.NxLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One column of an event in the configuration: its name, the short name it is sent under, whether
 * it is required, where its value comes from and the restriction its value must pass. Only
 * columns whose value_source names the SDK or the developer are filled in on the device; ETL and
 * DIMENSION_TABLE columns are filled in on the server and carry no restriction here.
 */
public class ColumnSpec {

    private static final String TAG = "ColumnSpec";
    private static final String SOURCE_SDK = "SDK";
    private static final String SOURCE_DEVELOPER = "DEVELOPER";

    private final String columnName;
    private final String shortname;
    private final boolean required;
    private final Set<String> valueSources = new HashSet<>();
    private ParamRestriction restriction;
    private final List<String> errors = new ArrayList<>();

    public ColumnSpec(JSONObject spec) {
        columnName = spec.optString(JsonKeys.PARAMETER_COLUMN_NAME);
        shortname = spec.optString(JsonKeys.PARAMETER_SHORTNAME);
        required = spec.optBoolean(JsonKeys.PARAMETER_REQUIRED, false);
        // value_source may name several sources, e.g. "DEVELOPER|SDK".
        for (String source : spec.optString(JsonKeys.PARAMETER_VALUE_SOURCE).split("\\|")) {
            // Trimmed and upper-cased, so " sdk " matches SDK. A missing value_source gives one
            // empty entry, which matches neither source.
            valueSources.add(source.trim().toUpperCase(Locale.ENGLISH));
        }

        // A missing column name is an error even for a column the server fills in.
        if (columnName.isEmpty()) {
            errors.add("Column spec has no " + JsonKeys.PARAMETER_COLUMN_NAME);
        }
        // Server-filled columns stop here. They skip the shortname check and keep a null
        // restriction, so validateValue rejects every value for them.
        if (!isSupportedColumnSpec()) {
            return;
        }
        if (shortname.isEmpty()) {
            errors.add("Column " + columnName + " has no " + JsonKeys.PARAMETER_SHORTNAME);
        }

        // Any type other than string, boolean or bool gets a NumberRestriction, including an empty
        // or unknown type.
        String dataType = spec.optString(JsonKeys.PARAMETER_TRANSPORT_TYPE);
        JSONObject restrictions = spec.optJSONObject(JsonKeys.PARAMETER_RESTRICTIONS);
        // A missing restrictions object means no limits, not an error.
        if (restrictions == null) {
            restrictions = new JSONObject();
        }
        try {
            if (dataType.equalsIgnoreCase("string")) {
                restriction = new StringRestriction(restrictions);
            } else if (dataType.equalsIgnoreCase("boolean") || dataType.equalsIgnoreCase("bool")) {
                restriction = new BooleanRestriction();
            } else {
                restriction = new NumberRestriction(dataType, restrictions);
            }
        } catch (JSONException | PatternSyntaxException e) {
            // Bad restrictions leave restriction null and mark the spec invalid instead of making
            // the constructor throw.
            errors.add("Column " + columnName + " has bad restrictions: " + e.getMessage());
        }
    }

    public String getColumnName() {
        return columnName;
    }

    public String getShortname() {
        return shortname;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * @return True if the SDK or the developer provides this column's value.
     */
    public boolean isSupportedColumnSpec() {
        return valueSources.contains(SOURCE_SDK) || valueSources.contains(SOURCE_DEVELOPER);
    }

    public boolean isValid() {
        return errors.isEmpty();
    }

    /**
     * Returns the live list, so anything added to it makes isValid false.
     */
    public List<String> getErrors() {
        return errors;
    }

    /**
     * A column the device does not fill in accepts no value.
     */
    public boolean validateValue(Object value) {
        if (restriction == null) {
            NxLogger.error(TAG, "[validateValue] Column %s takes no value from the device.", columnName);
            return false;
        }
        return restriction.validateValue(value);
    }
}
