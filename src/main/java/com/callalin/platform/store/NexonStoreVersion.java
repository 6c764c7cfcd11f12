package com.callalin.platform.store;

/**
 * Stores internal version information to be accessed publicly.
 */
final class NexonStoreVersion {
    /**
     * Version string reported by getSdkVersion and logged on every initialize call.
     */
    public static final String BUILD = "1.3.1";
}
