package com.lanlevel.nxsignal.config;

/**
 * Interface for validating values for the parameter restrictions contained
 * within configuration files.
 */
public interface ParamRestriction {

    /*
     *  Validate the passed in value to the specific type.
     *
     *  @param value The object to determine if it is valid against the restriction.
     *
     *  @return True if value is acceptable as a parameter value, false otherwise.
     */
    boolean validateValue(Object value);

}
