// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsConstants (facebook-android-sdk,
// aars this build can't use).
package com.facebook.appevents;

public class AppEventsConstants {
    public static final String EVENT_PARAM_CONTENT_ID = "fb_content_id";
}
