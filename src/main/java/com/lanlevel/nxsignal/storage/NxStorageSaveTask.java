/*
 * Opens the target file for writing when run, creating it or truncating an existing one, and
 * passes itself to a save handler. The handler writes through saveString, saveBytes or
 * getRawStream during its success callback, because the finally block closes the stream once that
 * callback returns. Open errors and exceptions thrown by the success callback both lead to the
 * failure callback. Progress is the channel's write position divided by the length of the most
 * recent saveBytes call, recomputed at most once per second.
 */
package com.lanlevel.nxsignal.storage;

import com.lanlevel.nxsignal.logging.NxLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;

public class NxStorageSaveTask extends NxStorageTask {

    private static final String TAG = "NxStorageSaveTask";

    private File fileHandle;

    private FileChannel fileInfo;

    private FileOutputStream rawStream;

    private boolean valid = false;

    private NxStorageSaveTaskHandler handler;

    private float percentSaved = 0.f;

    private long lastUpdate = 0;

    /**
     * Starts at 1 so that polling progress before any saveBytes call never divides by zero.
     */
    private long finalSaveSize = 1;

    NxStorageSaveTask(String prefix, String path, NxStorageSaveTaskHandler theHandler) {
        super(StorageTaskType.SAVE, prefix, path);
        this.handler = theHandler;
    }

    @Override
    public void run() {
        // Serializes concurrent runs of the same task object through the synchronized method.
        this.forceOneRunOnObjectAtATime();
    }

    synchronized private void forceOneRunOnObjectAtATime() {
        if ( this.handler == null ) {
            return;
        }
        try {
            this.fileHandle = new File(this.getPath());
            this.rawStream = new FileOutputStream(this.fileHandle);
            this.fileInfo = this.rawStream.getChannel();

            this.valid = true;
            // If this callback throws, the catch below also calls the failure callback.
            this.handler.handleSuccessfulSaveTaskCallback(this);
        }
        catch ( FileNotFoundException e) {
            this.valid = false;
            NxLogger.error(TAG, "[forceOneRunOnObjectAtATime] " + e.getMessage());
            this.notifyFailed();
        }
        catch ( Exception e) {
            this.valid = false;
            NxLogger.error(TAG, "[forceOneRunOnObjectAtATime] " + e.getMessage());
            this.notifyFailed();
        }
        finally {
            if ( this.rawStream != null ) {
                try {
                    this.rawStream.close();
                }
                catch (IOException e) {
                    NxLogger.error(TAG, "[forceOneRunOnObjectAtATime] " + e.getMessage());
                }
            }
        }
    }

    private void notifyFailed() {
        try {
            this.handler.handleFailedSaveTaskCallback(this);
        }
        catch ( Exception e) {
            // Exceptions from the failure callback are logged and swallowed.
            NxLogger.error(TAG, "[notifyFailed] " + e.getMessage());
        }
    }

    @Override
    public float getPercentStatus() {
        long time = System.currentTimeMillis();

        if ( time - this.lastUpdate > 1000 && this.fileInfo != null ) {
            try {
                // Writing 256 of a 1024-byte array gives 0.25.
                this.percentSaved = (float) this.fileInfo.position() / this.finalSaveSize;

            } catch (IOException e) {
                NxLogger.error(TAG, "[getPercentStatus] " + e.getMessage());
            }
            this.lastUpdate = System.currentTimeMillis();
        }
        return this.percentSaved;
    }

    public void saveString(String str) {
        if ( str != null ) {
            try {
                // Strings are always stored as UTF-8 bytes.
                byte[] bytesToSave = str.getBytes("UTF8");
                this.saveBytes(bytesToSave);
            }
            catch ( UnsupportedEncodingException e) {
                NxLogger.error(TAG, "[saveString] " + e.getMessage());
            }
        }
    }

    /**
     * Must be called while the stream is open, inside the success callback; writes the whole array
     * in one call.
     */
    public void saveBytes(byte[] bytes) {
        if ( bytes != null ) {
            // The size is set before writing and covers only this call's array, so it replaces the
            // length from any earlier call.
            this.finalSaveSize = bytes.length;

            try {
                this.rawStream.write(bytes);
            } catch (IOException e) {
                // A failed write clears valid so the handler can detect it through isValid.
                this.valid = false;
                NxLogger.error(TAG, "[saveBytes] " + e.getMessage());
            }
        }
    }

    public OutputStream getRawStream() {
        return this.rawStream;
    }

    public boolean isValid() {
        return this.valid;
    }
}
