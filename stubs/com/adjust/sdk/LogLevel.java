// Stand-in for the Adjust SDK's com.adjust.sdk.LogLevel (adjust-android, an aar this build can't
// use): the level the ad tracker asks for in debug mode.
package com.adjust.sdk;

public enum LogLevel {
    /**
     * The SDK's LogLevel has more values.
     */
    VERBOSE
}
