/*
 * Receives a generic web view's completion, its dismissal, or a load error with code and message.
 */
package com.alnolin.android.sdk.legoid.Interfaces;

public interface IGenericWebview {

    void onLEGOIdGenericWebviewComplete();

    void onLEGOIdGenericWebviewDismissed();

    void onLEGOIdGenericWebviewLoadUrlError(int errorcode, String errormessage);

}
