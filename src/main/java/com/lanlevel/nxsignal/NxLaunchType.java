package com.lanlevel.nxsignal;

/**
 * The launch_type of a launch_f event; toString gives the value the configuration accepts.
 */
public enum NxLaunchType {
    APP_OPEN("app_open"),
    RESUME("resume"),
    AWAKE("awake");

    private final String value;

    NxLaunchType(String value) {
        this.value = value;
    }

    /**
     * Returns the configuration's value rather than the constant name, e.g. APP_OPEN gives
     * "app_open".
     */
    @Override
    public String toString() {
        return value;
    }
}
