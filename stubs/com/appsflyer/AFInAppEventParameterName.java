// Stand-in for the AppsFlyer SDK's com.appsflyer.AFInAppEventParameterName (an aar this build can't use).
package com.appsflyer;

public class AFInAppEventParameterName {
    public static final String PARAM_1 = "af_param_1";
    public static final String CONTENT_TYPE = "af_content_type";
    public static final String PRICE = "af_price";
}
