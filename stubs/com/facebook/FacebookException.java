// Stand-in for the Facebook SDK's com.facebook.FacebookException (facebook-android-sdk, aars this
// build can't use).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
