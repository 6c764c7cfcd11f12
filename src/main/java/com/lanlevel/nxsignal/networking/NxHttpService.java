package com.lanlevel.nxsignal.networking;

import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.storage.NxStorage;
import com.lanlevel.nxsignal.storage.NxStorageSaveTask;
import com.lanlevel.nxsignal.storage.NxStorageSaveTaskHandler;
import com.lanlevel.nxsignal.storage.NxStorageTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends the SDK's HTTP requests, each on its own thread, and reports their outcome to the given
 * handler.
 */
public class NxHttpService {

    private static final String TAG = "NxHttpService";

    /**
     * Created on first use by getInstance() and kept for the life of the process.
     */
    private static NxHttpService sharedInstance = null;

    /**
     * Synchronized so that threads calling at the same time on first use still get one shared
     * instance.
     */
    public static synchronized NxHttpService getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NxHttpService();
        }
        return sharedInstance;
    }

    private NxHttpService() {
    }

    /**
     * POSTs the JSON text to the URL. The companion data comes back with the task in the handler's
     * callback.
     */
    public void sendPostJson(String url, String json, NxHttpTaskHandler handler, Object companionData) {
        start(new NxHttpTask(url, "POST", json, handler, companionData));
    }

    /**
     * GETs the URL with the parameters as its query and, when the answer is 200, writes the body
     * over the storage file, read in the given encoding. The handler hears of success only after
     * the file is written; any other answer leaves the file as it was and is a failure.
     */
    public void streamToFile(String url, Map<String, String> params, NxHttpTaskHandler handler,
                             String storageFile, String encoding) {
        // With null params, or params holding only null values, the URL is used as given.
        NxHttpTask httpTask = new NxHttpTask(url + buildQuery(params), "GET", null, handler, null);
        FileStreamer streamer = new FileStreamer(httpTask, storageFile, encoding);
        // The streamer goes to storage before its thread starts; run() writes the file only if
        // setStorageTask() was called by the time the download ends.
        NxStorage.getInstance().streamFile(streamer);
        start(streamer);
    }

    /**
     * Pairs with a null value are left out, and the rest are URL-encoded as UTF-8 in the map's
     * iteration order. Example: {a: "x y", b: null} gives "?a=x+y".
     */
    private static String buildQuery(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() == null) {
                    continue;
                }
                query.append(query.length() == 0 ? '?' : '&');
                query.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                query.append('=');
                query.append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            NxLogger.error(TAG, "[buildQuery] %s", e.getMessage());
        }
        return query.toString();
    }

    private static void start(Runnable request) {
        // A new daemon thread per request, so pending requests do not keep the process from
        // exiting.
        Thread thread = new Thread(request, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Runs a download and saves its body through the storage task that NxStorage hands it.
     */
    public static class FileStreamer implements NxStorageSaveTaskHandler, Runnable {

        private final NxHttpTask httpTask;
        private final String savePath;
        private final String encoding;
        private NxStorageTask storageTask;
        /**
         * Set by the save callback; run() reads it right after storageTask.run() returns.
         */
        private boolean saved = false;

        FileStreamer(NxHttpTask httpTask, String savePath, String encoding) {
            this.httpTask = httpTask;
            this.savePath = savePath;
            this.encoding = encoding;
        }

        /**
         * @return The storage file the body is written to.
         */
        public String getSavePath() {
            return savePath;
        }

        public void setStorageTask(NxStorageTask storageTask) {
            this.storageTask = storageTask;
        }

        @Override
        public void run() {
            // The file is written only for a fully read 200 answer with a storage task set;
            // otherwise it stays as it was.
            if (httpTask.execute() && httpTask.getStatusCode() == 200 && httpTask.isValid() && storageTask != null) {
                storageTask.run();
            }
            // Unlike NxHttpTask.run(), a non-200 answer goes to the failure callback here.
            if (saved) {
                httpTask.notifyHandler();
            } else {
                NxLogger.error(TAG, "[FileStreamer] Download of %s to %s failed, status %d.", httpTask.getTaskUrl(), savePath, httpTask.getStatusCode());
                httpTask.notifyFailed();
            }
        }

        @Override
        public void handleSuccessfulSaveTaskCallback(NxStorageSaveTask task) {
            task.saveString(httpTask.getStringBody(encoding));
            // A save that did not complete leaves saved false, so run() reports failure.
            saved = task.isValid();
        }

        /**
         * The file could not be opened; run() then reports the download as failed.
         */
        @Override
        public void handleFailedSaveTaskCallback(NxStorageSaveTask task) {
        }
    }
}
