/*
 * Keeps one lazily created instance that resolves a base path under the app's files directory and
 * passes file work to a dispatch queue. saveToFile and loadFromFile each call setupStorage first,
 * then build a task with that base path, add it to the queue and return it so callers can poll
 * progress. Results reach the caller only through the handler callbacks. streamFile builds a save
 * task but gives it to the HTTP file streamer rather than queueing it. Until setup succeeds, every
 * public call tries setup again.
 */
package com.lanlevel.nxsignal.storage;

import android.content.Context;

import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.networking.NxHttpService;
import com.lanlevel.nxsignal.queue.DispatchQueue;
import com.lanlevel.nxsignal.queue.NxTaskStatus;
import com.lanlevel.nxsignal.utils.NxAndroidHelper;

import java.io.File;

public class NxStorage {

    public static final String STORAGE_FILE_PATH = "NxStorage";
    private static NxStorage sharedInstance = null;
    private DispatchQueue internalQueue;
    private String pathOfStorageFile;
    private boolean storageSetup = false;

    private static final String TAG = "NxStorage";
    private static final String DISPATCH_QUEUE_NAME = "io.Nexon.Storage.Queue";

    /**
     * @param path        Base path
     * @param extraPieces The rest of the path to append
     * @return The two parts joined with a "/"
     */
    public static String appendPathComponent(String path, String extraPieces) {
        // No separator trimming is done: ("/data/files", "NxStorage") gives
        // "/data/files/NxStorage", but ("a/", "b") gives "a//b".
        return path + "/" + extraPieces;
    }

    synchronized public static NxStorage getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NxStorage();
        }
        return sharedInstance;
    }

    private NxStorage() {
        // One named queue is requested in serial drain mode for every storage task.
        this.internalQueue = DispatchQueue.getQueueWithKey(DISPATCH_QUEUE_NAME, DispatchQueue.DrainStrategy.SERIAL);

        // The queue is unpaused so that added tasks are not held back.
        this.internalQueue.setPauseState(false);
        setupStorage();

    }

    private synchronized boolean setupStorage() {
        // Once setup succeeds, later calls return at once without recomputing the path.
        if (!this.storageSetup) {
            try {
                Context context = NxAndroidHelper.getInstance().getMainActivity().getApplicationContext();

                // With a null context, storageSetup stays false and pathOfStorageFile stays null.
                if (context != null) {
                    File directory = context.getFilesDir();
                    this.pathOfStorageFile = NxStorage.appendPathComponent(directory.getPath(), NxStorage.STORAGE_FILE_PATH);
                    this.storageSetup = true;
                }
            } catch (Exception e) {
                // Any failure while getting the context or the files directory is logged and
                // leaves storage not set up.
                NxLogger.error(TAG, "[setupStorage] Failed to setup storage: %s", e.getMessage());
                this.storageSetup = false;
            }
        }

        return this.storageSetup;
    }

    public NxTaskStatus saveToFile(String file, NxStorageSaveTaskHandler savehandler) {
        // The result is ignored, so the task is still created and queued even if setup failed.
        this.setupStorage();
        NxStorageTask task = new NxStorageSaveTask(this.pathOfStorageFile, file, savehandler);
        this.internalQueue.add(task);

        return task;
    }

    public NxTaskStatus loadFromFile(String file, NxStorageLoadTaskHandler loadhandler, Object companionData) {
        this.setupStorage();
        NxStorageTask task = new NxStorageLoadTask(this.pathOfStorageFile, file, loadhandler, companionData);
        this.internalQueue.add(task);

        return task;
    }

    public void streamFile(NxHttpService.FileStreamer httpHandler) {
        this.setupStorage();
        // The save path comes from the streamer, and the task is handed to it instead of the
        // queue, so the streamer decides when it runs.
        NxStorageTask task = new NxStorageSaveTask(this.pathOfStorageFile, httpHandler.getSavePath(), httpHandler);
        httpHandler.setStorageTask(task);
    }
}
