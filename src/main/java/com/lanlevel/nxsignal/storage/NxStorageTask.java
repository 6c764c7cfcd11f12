package com.lanlevel.nxsignal.storage;

import com.lanlevel.nxsignal.queue.NxTaskStatus;

import java.io.File;

/**
 * A load or save of one file under the storage directory. The prefix is the storage directory,
 * the path the file's name in it.
 */
public abstract class NxStorageTask implements Runnable, NxTaskStatus {

    public enum StorageTaskType {
        LOAD,
        SAVE
    }

    /**
     * A save with a null prefix makes no directory.
     */
    private final String prefix;
    private final String path;

    /**
     * A save creates the storage directory if it does not exist yet.
     */
    NxStorageTask(StorageTaskType type, String prefix, String path) {
        this.prefix = prefix;
        this.path = path;
        // The result of mkdirs() is not checked; it is false both when the directory already
        // exists and when it cannot be made.
        if (type == StorageTaskType.SAVE && prefix != null) {
            new File(prefix).mkdirs();
        }
    }

    /**
     * @return The full path of the file: the prefix and the local path joined with a "/".
     */
    public String getPath() {
        return NxStorage.appendPathComponent(prefix, path);
    }

    /**
     * @return The file's name as given, without the storage directory.
     */
    public String getLocalPath() {
        return path;
    }
}
