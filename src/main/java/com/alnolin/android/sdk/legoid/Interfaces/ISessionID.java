package com.alnolin.android.sdk.legoid.Interfaces;

/**
 * Exactly one of these fires per lookup that finds a non-empty cookie string.
 */
public interface ISessionID {

    /**
     * Called if SessionID could be determined.
     */
    void onLEGOIdSessionIDComplete(String sessionID);

    /**
     * Called if SessionID could not be determined.
     */
    void onLEGOIdSessionNoSessionID();
}
