package com.lanlevel.nxsignal.config;

import com.lanlevel.nxsignal.logging.NxLogger;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles restrictions of numeric parameters: the value must be a Number and, when given, lie in
 * "range" ([min] or [min, max], bounds included unless "range_min_exclusive" or
 * "range_max_exclusive" is true) and be one of "valid_values". All restrictions are optional.
 */
class NumberRestriction implements ParamRestriction {

    private final static String TAG = "NumberRestriction";
    private final String dataType;
    private Double minimum;
    private Double maximum;
    private boolean minimumExclusive;
    private boolean maximumExclusive;
    private Set<Double> validValues;

    /**
     * @param dataType     The column's data type, named in the log when a value fails
     * @param restrictions JSON object holding the restrictions
     * @throws JSONException if a restriction has the wrong type
     */
    NumberRestriction(String dataType, JSONObject restrictions) throws JSONException {
        this.dataType = dataType;

        // An empty range sets no bound, and a single entry sets only the minimum. Entries past the
        // second are ignored. getJSONArray throws when range is not an array.
        if (restrictions.has(JsonKeys.PARAMETER_RANGE)) {
            JSONArray range = restrictions.getJSONArray(JsonKeys.PARAMETER_RANGE);
            if (range.length() > 0) {
                minimum = range.getDouble(0);
            }
            if (range.length() > 1) {
                maximum = range.getDouble(1);
            }
        }
        // Each flag matters only when its matching bound was set.
        minimumExclusive = restrictions.optBoolean(JsonKeys.PARAMETER_RANGE_MIN_EXCLUSIVE, false);
        maximumExclusive = restrictions.optBoolean(JsonKeys.PARAMETER_RANGE_MAX_EXCLUSIVE, false);

        if (restrictions.has(JsonKeys.PARAMETER_VALID_VALUES)) {
            JSONArray validValuesJSON = restrictions.getJSONArray(JsonKeys.PARAMETER_VALID_VALUES);
            // An empty valid_values array rejects every number, while an absent one accepts any
            // number.
            validValues = new HashSet<>();
            for (int i = 0; i < validValuesJSON.length(); ++i) {
                // Stored as Double, so the JSON value 3 matches an Integer 3 or a Long 3L after
                // doubleValue.
                validValues.add(validValuesJSON.getDouble(i));
            }
        }
    }

    @Override
    public boolean validateValue(Object value) {
        if (!(value instanceof Number)) {
            NxLogger.error(TAG, "[validateValue] Parameter is not a Number object for data type %s.", dataType);
            return false;
        }
        // Every Number is compared as a double. A long above 2^53 can round, e.g.
        // 9007199254740993L becomes 9007199254740992.0.
        double number = ((Number) value).doubleValue();
        // valid_values is checked before the range, and a value must pass both.
        if (validValues != null && !validValues.contains(number)) {
            NxLogger.error(TAG, "[validateValue] Parameter value %s is not a valid value.", value);
            return false;
        }
        // With range [0, 10] and range_min_exclusive true, 0 is rejected while 0.5 and 10 pass.
        if (minimum != null && (number < minimum || (minimumExclusive && number == minimum))) {
            NxLogger.error(TAG, "[validateValue] Parameter value %s is below the minimum %s.", value, minimum);
            return false;
        }
        if (maximum != null && (number > maximum || (maximumExclusive && number == maximum))) {
            NxLogger.error(TAG, "[validateValue] Parameter value %s is above the maximum %s.", value, maximum);
            return false;
        }
        return true;
    }
}
