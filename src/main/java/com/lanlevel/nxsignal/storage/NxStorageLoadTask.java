/*
 * Opens a stored file for reading when run from the storage queue, then passes itself to a load
 * handler. On success the handler's success callback runs while the stream is open, so the handler
 * must read through getStringValue or getInputStream inside that callback: the finally block
 * closes the stream once it returns. Any exception, including one thrown by the success callback,
 * leads to the failure callback instead. Progress is the channel's read position over the file
 * size, recomputed at most once per second. Companion data is carried unchanged for the handler.
 */
package com.lanlevel.nxsignal.storage;

import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.utils.NxUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;

public class NxStorageLoadTask extends NxStorageTask {

    private static final String TAG = "NxStorageLoadTask";

    private File fileHandle;

    private FileChannel fileInfo;

    private FileInputStream rawStream;

    private boolean valid = false;

    private NxStorageLoadTaskHandler handler;

    private String value = null;

    private float percentRead = 0.f;

    private long lastUpdate = 0;

    private Object  companionData;

    NxStorageLoadTask(String prefix, String path,
                      NxStorageLoadTaskHandler theHandler,
                      Object dataWithTask) {
        super(StorageTaskType.LOAD, prefix, path);
        this.companionData = dataWithTask;
        this.handler = theHandler;
    }

    @Override
    public void run() {
        // Runs through a synchronized method so that two threads running the same task object take
        // turns.
        this.forceOneRunOnObjectAtATime();
    }

    synchronized private void forceOneRunOnObjectAtATime() {
        // Without a handler nothing is opened and no callback fires.
        if ( this.handler == null ) {
            return;
        }
        try {
            NxLogger.verbose(TAG, "----------------------------------------" + this.getPath());
            this.fileHandle = new File(this.getPath());
            this.rawStream = new FileInputStream(this.fileHandle);
            this.fileInfo = this.rawStream.getChannel();

            // valid is true only while the success callback runs.
            this.valid = true;
            // An exception thrown by this callback is caught below and triggers the failure
            // callback as well.
            this.handler.handleSuccessfulLoadTaskCallback(this);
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
            // rawStream is still null when opening the file failed, so there is nothing to close.
            if ( this.rawStream != null ) {
                try {
                    this.rawStream.close();
                    // valid is cleared only if the close itself succeeds.
                    this.valid = false;
                }
                catch (IOException e) {
                    NxLogger.error(TAG, "[forceOneRunOnObjectAtATime] " + e.getMessage());
                }
            }
        }
    }

    private void notifyFailed() {
        try {
            // Exceptions from the handler's failure callback are logged and swallowed, so the task
            // never throws out of run.
            this.handler.handleFailedLoadTaskCallback(this);
        }
        catch ( Exception e) {
            NxLogger.error(TAG, "[notifyFailed] " + NxUtils.getStackTraceAsString(e));
        }
    }

    @Override
    public float getPercentStatus() {
        long time = System.currentTimeMillis();

        // Calls within 1000 ms of the last update return the cached value; reading 512 of 2048
        // bytes gives 0.25. Before run, fileInfo is null, so the result is 0.
        if ( time - this.lastUpdate > 1000 && this.fileInfo != null ) {
            try {
                // For an empty file this float division of 0 by 0 gives NaN.
                this.percentRead = (float) this.fileInfo.position() / this.fileInfo.size();
            }
            catch (IOException e) {
                // After the stream is closed, reading the channel position throws, so the last
                // computed value is kept.
                NxLogger.error(TAG, "[getPercentStatus] " + NxUtils.getStackTraceAsString(e));
            }
            this.lastUpdate = System.currentTimeMillis();
        }
        return this.percentRead;
    }

    public String getStringValue(String encoding) {
        // The first non-null result is cached, so later calls ignore their encoding argument; a
        // null result after an error is tried again next time.
        if ( value == null ) {
            value = this.getStringFromFile(encoding);
        }

        return this.value;
    }

    public InputStream getInputStream() {
        return this.rawStream;
    }

    private String getStringFromFile(String encoding) {
        String result = null;

        try {
            InputStreamReader reader = null;

            // A null encoding falls back to the platform default charset.
            if ( encoding == null ) {
                reader = new InputStreamReader(this.rawStream);
            } else {
                reader = new InputStreamReader(this.rawStream, encoding);
            }

            BufferedReader file = new BufferedReader(reader);

            StringBuilder buffer = new StringBuilder();
            String line;

            // readLine drops line terminators, so "a\nb" comes back as "ab".
            while((line = file.readLine()) != null) {
                buffer.append(line);
            }

            result = buffer.toString();
        }
        catch (UnsupportedEncodingException e) {
            NxLogger.error(TAG, "[getStringFromFile] " + e.getMessage());
            result = null;
        }
        catch (FileNotFoundException e) {
            NxLogger.error(TAG, "[getStringFromFile] " + e.getMessage());
            result = null;
        }
        catch (IOException e) {
            NxLogger.error(TAG, "[getStringFromFile] " + e.getMessage());
            result = null;
        }

        // Null signals a bad encoding name or a read failure.
        return result;
    }

    public boolean isValid() {
        return this.valid;
    }

    public Object getCompanionData() { return this.companionData; }
}
