/*
 * Passes a value only when it is a Boolean object. Any other value, null included, is logged as an
 * error and rejected.
 */
package com.lanlevel.nxsignal.config;

import com.lanlevel.nxsignal.logging.NxLogger;

/**
 * Accepts Boolean values only.
 */
class BooleanRestriction implements ParamRestriction {

    private final static String TAG = "BooleanRestriction";

    BooleanRestriction() {
    }

    @Override
    public boolean validateValue(Object value) {
        if (value instanceof Boolean) {
            return true;
        }
        NxLogger.error(TAG, "[validateValue] Parameter is not a Boolean object.");
        return false;
    }
}
