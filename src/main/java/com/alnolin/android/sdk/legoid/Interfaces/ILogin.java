/*
 * Receives a login's result string, its dismissal, a URL load error code and message, or a
 * connection error.
 */
package com.alnolin.android.sdk.legoid.Interfaces;

import com.alnolin.android.sdk.core.ConnectionErrors;

public interface ILogin {

    void onLEGOIdLoginComplete(String result);

    void onLEGOIdLoginDismissed();

    void onLEGOIdLoginLoadUrlErrorReceived(int errorCode, String error);

    void onLEGOIdLoginConnectionError(ConnectionErrors err, String desc);
}
