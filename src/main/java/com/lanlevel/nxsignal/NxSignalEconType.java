package com.lanlevel.nxsignal;

/**
 * The econ_type of an econ_f event; toString gives the value the configuration accepts.
 */
public enum NxSignalEconType {
    EARN("earn"),
    SPEND("spend");

    private final String value;

    NxSignalEconType(String value) {
        this.value = value;
    }

    /**
     * Returns "earn" or "spend", not the constant name; name() still gives EARN or SPEND.
     */
    @Override
    public String toString() {
        return value;
    }
}
