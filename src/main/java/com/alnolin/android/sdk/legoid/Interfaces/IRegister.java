package com.alnolin.android.sdk.legoid.Interfaces;

/**
 * This interface takes callbacks from the register
 * class.
 */
public interface IRegister {
    /**
     * Called after user completed the registration process
     */
    void onLEGOIdRegisterComplete();

    /**
     * Called if user closed the registration process view
     */
    void onLEGOIdRegisterDismissed();

    /**
     * Called if the registration process returns an error
     */
    void onLEGOIdRegisterLoadUrlErrorReceived(int errorcode, String error);
}
