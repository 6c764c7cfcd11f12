/*
 * Callback contract that reports whether an NxHttpTask succeeded or failed.
 */
package com.lanlevel.nxsignal.networking;

public interface NxHttpTaskHandler {
    public void handleSuccessfulHttpTaskCallback(NxHttpTask task);
    public void handleFailedHttpTaskCallback(NxHttpTask task);
}
