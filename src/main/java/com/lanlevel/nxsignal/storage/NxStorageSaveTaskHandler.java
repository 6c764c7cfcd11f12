/*
 * Callbacks that an NxStorageSaveTask calls once its output file opens or fails to open.
 */
package com.lanlevel.nxsignal.storage;

public interface NxStorageSaveTaskHandler {
    public void handleSuccessfulSaveTaskCallback(NxStorageSaveTask task);
    public void handleFailedSaveTaskCallback(NxStorageSaveTask task);
}
