// Stand-in for the Facebook SDK's com.facebook.LoggingBehavior (facebook-android-sdk, aars this
// build can't use).
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
