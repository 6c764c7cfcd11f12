package com.lanlevel.nxsignal.config;

import com.lanlevel.nxsignal.logging.NxLogger;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles possibilities for String restrictions. All parameters
 * given are optional.
 */
class StringRestriction implements ParamRestriction {

    private final static String TAG = "StringRestriction";
    private Set<String> validValues;
    private String pattern;
    private Integer length;
    private Integer minimumLength;

    /**
     * Reads the optional restrictions from the given JSON object.
     *
     * @param restrictions JSON object holding the restrictions
     * @throws JSONException if a restriction has the wrong type
     * @throws PatternSyntaxException if the given pattern is invalid
     */
    StringRestriction(JSONObject restrictions) throws JSONException, PatternSyntaxException {

        // If "pattern" key exists, check to see if provided regex is properly formatted.
        if (restrictions.has("pattern")) {
            pattern = restrictions.getString("pattern");
            // Compiling the pattern here makes a malformed regex fail at construction with
            // PatternSyntaxException, instead of failing at validation time.
            verifyRegex(pattern);
        }

        if (restrictions.has("length")) {
            // The maximum allowed length, inclusive; a value longer than this fails.
            length = restrictions.getInt("length");
        }

        if (restrictions.has("length_min")) {
            minimumLength = restrictions.getInt("length_min");
        }

        // If "valid_values" key exists. Get all valid values.
        if (restrictions.has("valid_values")) {
            // getString converts non-string entries to their text form, so a number 5 in the array
            // matches the string "5".
            JSONArray validValuesJSON = restrictions.getJSONArray("valid_values");

            validValues = new HashSet<>();
            for (int i = 0; i < validValuesJSON.length(); ++i) {
                String currentValue = validValuesJSON.getString(i);
                validValues.add(currentValue);
            }
        }
    }

    /**
     * Verify that the regex given is properly formatted.
     *
     * @param pattern Given regex pattern.
     * @return true if pattern compiles
     * @throws PatternSyntaxException if pattern is invalid.
     */
    private boolean verifyRegex(String pattern) throws PatternSyntaxException {
        // Only verification on the pattern is whether or not it is properly formed.
        Pattern.compile(pattern);
        return true;
    }

    /*
     *  Validate that the value given is a String and matches all the restrictions.
     *
     *  @param value The object to determine if it is valid against the restriction.
     *
     *  @return True if value is acceptable as a parameter value, false otherwise.
     */
    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean validateValue(Object value) {
        boolean valueIsValid = false;
        // See if value is even null.
        if (value == null) {
            NxLogger.error(TAG, "[validateValue] Value is null");
        } else if (value instanceof String) {
            String stringValue = (String) value;
            // If any valid values given. Only check those.
            if (validValues != null) {
                if (validValues.contains(stringValue)) {
                    valueIsValid = true;
                }
            }
            else {
                // Check if pattern matches.
                if (pattern != null && !stringValue.matches(pattern)) {
                    NxLogger.error(TAG, "[validateValue] Parameter value does not match regex pattern.");
                }
                // Check if value exceeds length.
                else if (length != null && stringValue.length() > length) {
                    NxLogger.error(TAG, "[validateValue] Parameter value length " + stringValue.length() + " exceeds max length " + length);
                }
                // Check if value does not meet minimum length requirement.
                else if (minimumLength != null && stringValue.length() < minimumLength) {
                    NxLogger.error(TAG, "[validateValue] Parameter value length " + stringValue.length() + " does not meet minimum length " + minimumLength);
                } else {
                    valueIsValid = true;
                }
            }
        } else {
            NxLogger.error(TAG, "[validateValue] Parameter is not a String object.");
        }

        return valueIsValid;
    }

}
