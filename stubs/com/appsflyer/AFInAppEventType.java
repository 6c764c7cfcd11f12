// Stand-in for the AppsFlyer SDK's com.appsflyer.AFInAppEventType (an aar this build can't use).
package com.appsflyer;

public class AFInAppEventType {
    public static final String CONTENT_VIEW = "af_content_view";
    public static final String PURCHASE = "af_purchase";
}
