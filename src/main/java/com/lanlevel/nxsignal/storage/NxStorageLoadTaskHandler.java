/*
 * Callbacks that an NxStorageLoadTask calls when its file opens or fails to open.
 */
package com.lanlevel.nxsignal.storage;

public interface NxStorageLoadTaskHandler {
    public void handleSuccessfulLoadTaskCallback(NxStorageLoadTask task);
    public void handleFailedLoadTaskCallback(NxStorageLoadTask task);
}
