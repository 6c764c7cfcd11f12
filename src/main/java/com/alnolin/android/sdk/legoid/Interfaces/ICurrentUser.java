package com.alnolin.android.sdk.legoid.Interfaces;

import com.alnolin.android.sdk.core.ConnectionErrors;

/**
 * This interface takes callbacks from the currentUser
 * class.
 */
public interface ICurrentUser {

    /**
     * Fired after currentUser webservice request has been finished and returned
     * a result. The current user result is returned within a String object.
     */
    void onCurrentUserRequestComplete(String currentUser);

    /**
     * Fired if the currentUser request was cancelled.
     */
    void onCurrentUserRequestCancelled(Boolean cancelled);

    /**
     * Fired if request failed
     */
    void onCurrentUserRequestFailed(ConnectionErrors err, String desc);
}
