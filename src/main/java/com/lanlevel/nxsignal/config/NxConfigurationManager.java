package com.lanlevel.nxsignal.config;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.lanlevel.nxsignal.NxActivityManager;
import com.lanlevel.nxsignal.event.NxSDKGeneratedValues;
import com.lanlevel.nxsignal.logging.NxErrorHandler;
import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.networking.NxHttpService;
import com.lanlevel.nxsignal.networking.NxHttpTask;
import com.lanlevel.nxsignal.networking.NxHttpTaskHandler;
import com.lanlevel.nxsignal.queue.DispatchQueue;
import com.lanlevel.nxsignal.storage.NxStorage;
import com.lanlevel.nxsignal.storage.NxStorageLoadTask;
import com.lanlevel.nxsignal.storage.NxStorageLoadTaskHandler;
import com.lanlevel.nxsignal.utils.NxAndroidHelper;
import com.lanlevel.nxsignal.utils.NxUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This singleton is the one that manages all of the configuration information
 * for the NxSignal SDK.
 * This includes local and remote configurations
 */
public class NxConfigurationManager implements NxStorageLoadTaskHandler, NxHttpTaskHandler {

    // Used for logs
    private static final String TAG = "NxConfigurationManager";

    /**
     * Created lazily by getInstance; constructing it starts the storage load, so the first call
     * kicks off configuration loading.
     */
    private static NxConfigurationManager sharedInstance = null;

    // Files and file paths
    private final String NX_CONFIGURATION_MANAGER_STORAGE_FILE = "NxConfigurationManagerStorageFile";

    private static final String CONFIG_FILE_NAME = "nxconfig";
    private static final String ASSETS_CONFIG_FILE = CONFIG_FILE_NAME + ".json";
    private static final String CONFIGURATION_PATH_URL = "/api/config";

    // AAID
    private String aaid = null;

    // If getInstance has been called and the config manager is ready to be used.
    private boolean isReady = false;
    // Config download update period
    private static final int CONFIGURATION_REQUEST_COOLDOWN = 15;  // In seconds
    /**
     * Seconds since the epoch of the last configuration request sent. Zero means none yet, so the
     * first request is never held back by the cooldown.
     */
    private long lastConfigurationRequestTimestamp;

    // NxConfigurationManager queue
    private static final String DISPATCH_QUEUE_NAME = "io.Nx.ConfigurationManager";
    private DispatchQueue internalQueue;

    // Configuration data members
    private boolean configUpdateInProgress = true;
    private NxAnalyticsConfiguration newAnalyticsConfiguration = null;
    private JSONObject storageJson;
    private NxAnalyticsConfiguration currentAnalyticsConfiguration = null;

    private NxConfigurationManager() {

        // Serial queue on which configuration update requests are run
        lastConfigurationRequestTimestamp = 0L;
        // A serial queue keeps configuration requests from running concurrently with one another.
        internalQueue = DispatchQueue.getQueueWithKey(DISPATCH_QUEUE_NAME, DispatchQueue.DrainStrategy.SERIAL);
        internalQueue.setPauseState(false);

        // Asynchronous load; the result arrives in handleSuccessfulLoadTaskCallback or
        // handleFailedLoadTaskCallback, which always end in configDoneLoading through one path or
        // another.
        NxStorage.getInstance().loadFromFile(NX_CONFIGURATION_MANAGER_STORAGE_FILE, NxConfigurationManager.this, "UTF8");
        NxLogger.verbose(TAG, "[NxConfigurationManager] Loading storage file.");
    }

    public synchronized static NxConfigurationManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NxConfigurationManager();
        }
        return sharedInstance;
    }

    /**
     * Callback method from the NxStorage manager asynchronous load task.
     *
     * @param successfulLoadTask Storage file loading task
     */
    @Override
    public void handleSuccessfulLoadTaskCallback(NxStorageLoadTask successfulLoadTask) {
        String localPath = successfulLoadTask.getLocalPath();
        // The handler may be called for other files, so only the configuration storage file is
        // handled here; any other path is ignored without clearing the in-progress flag.
        if (localPath.equalsIgnoreCase(NX_CONFIGURATION_MANAGER_STORAGE_FILE)) {
            NxLogger.verbose(TAG, "[handleSuccessfulLoadTaskCallback] %s callback occurred.", NX_CONFIGURATION_MANAGER_STORAGE_FILE);
            try {
                // Make a config file with the stored json file.
                Object companionData = successfulLoadTask.getCompanionData();
                // Companion data, when present, is passed as a string to getStringValue; null is
                // passed through unchanged.
                String companionDataString = null;
                if (companionData != null) {
                    companionDataString = companionData.toString();
                }
                String storageString = successfulLoadTask.getStringValue(companionDataString);
                storageJson = new JSONObject(storageString);
                newAnalyticsConfiguration = new NxAnalyticsConfiguration(storageJson);

                // This is only if the stored config was bad
                if (!newAnalyticsConfiguration.isValid()) {
                    NxLogger.error(TAG, "[handleSuccessfulLoadTaskCallback] Stored config file is bad, not using the stored config file.");
                    newAnalyticsConfiguration = null;
                } else {
                    NxLogger.verbose(TAG, "[handleSuccessfulLoadTaskCallback] Stored file is good, using it as the new config file.");
                    currentAnalyticsConfiguration = newAnalyticsConfiguration;
                }

            } catch (JSONException e) {
                NxLogger.error(TAG, "[handleSuccessfulLoadTaskCallback] Error converting storage file to JSONObject %s.", e.getMessage());
                // A stored file that is not JSON is replaced by an empty object, and the default
                // config is then used below.
                storageJson = new JSONObject();
            }

            // Every path here ends in configDoneLoading, either directly or through
            // loadDefaultConfig.
            if (currentAnalyticsConfiguration == null) {
                NxLogger.verbose(TAG, "[handleSuccessfulLoadTaskCallback] Current config file null, using default config file.");
                loadDefaultConfig();
            } else {
                configDoneLoading();
            }
        }
    }

    /**
     * Storage loading failed.
     * Load default config.
     *
     * @See NxStorageLoadTask
     */
    @Override
    public void handleFailedLoadTaskCallback(NxStorageLoadTask failedLoadTask) {

        NxLogger.error(TAG, "[handleFailedLoadTaskCallback] %s failed to load. Loading default config file.", NX_CONFIGURATION_MANAGER_STORAGE_FILE);
        storageJson = new JSONObject();
        loadDefaultConfig();
    }

    /**
     * Helper method to retrieve the default config file which resides packaged along with the
     * Android application.
     *
     * @return the contents of the config file, or null if it could not be read.
     */
    private String getConfigFromEmbeddedAsset() {
        NxLogger.info(TAG, "[getConfigFromEmbeddedAsset] Loading default embedded config file from the app.");
        AssetManager assetManager = NxAndroidHelper.getInstance().getMainActivity().getAssets();
        BufferedReader reader = null;
        String configLines = null;

        try {
            // Open and read the config file.
            InputStream is;
            // Unity builds look up the config as a raw resource named nxconfig; other builds read
            // nxconfig.json from the assets.
            if (NxUtils.isUnity()) {
                NxLogger.info(TAG, "[getConfigFromEmbeddedAsset] Loading raw nxconfig file for Unity.");
                // Raw config json seems to be in the raw folder if built with Unity.
                Resources res = NxAndroidHelper.getInstance().getMainActivity().getApplicationContext().getResources();
                is = res.openRawResource(res.getIdentifier(CONFIG_FILE_NAME, "raw", NxAndroidHelper.getInstance().getMainActivity().getApplicationContext().getPackageName()));
            } else {
                NxLogger.info(TAG, "[getConfigFromEmbeddedAsset] Loading one packaged with Android app.");
                is = assetManager.open(ASSETS_CONFIG_FILE);
            }
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            // do reading, usually loop until end of file reading
            StringBuilder builder = new StringBuilder();
            String line;
            // readLine drops line terminators, so the lines are joined with nothing between them.
            // This is harmless for JSON, but a line break inside a string value would be lost.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            // Read into one string.
            configLines = builder.toString();

        } catch (IOException ioe) {
            // On a read failure this returns null, which loadDefaultConfig reports through the
            // NullPointerException handler.
            NxLogger.error(TAG, "[getConfigFromEmbeddedAsset] Failed to load default config. %s", ioe.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioe) {
                    NxLogger.error(TAG, "[getConfigFromEmbeddedAsset] Failed to close streams to default config file.");
                }
            }
        }

        return configLines;
    }

    /**
     * Helper method to load the default configuration file that ships with the app
     * and set it to the currentAnalyticsConfiguration.
     */
    private void loadDefaultConfig() {
        // use passed in config
        String configString = NxAndroidHelper.getInstance().getOptions().getConfig();

        // use the bootstrap config that is embedded inside the app
        if (configString == null) {
            NxLogger.info(TAG, "[loadDefaultConfig] use the bootstrap config that is embedded inside the app");
            configString = getConfigFromEmbeddedAsset();
        } else {
            NxLogger.info(TAG, "[loadDefaultConfig] use the passed-in config");
        }

        try {
            // Convert String to JSON and create a new sdk config with it.
            JSONObject newJSON = new JSONObject(configString);
            newAnalyticsConfiguration = new NxAnalyticsConfiguration(newJSON);

            if (!newAnalyticsConfiguration.isValid()) {
                NxLogger.error(TAG, "[loadDefaultConfig] Default config is not valid");
                List<String> errors = newAnalyticsConfiguration.getErrors();
                for (int i = 0; i < errors.size(); i++) {
                    NxLogger.verbose(TAG, errors.get(i));
                }
                newAnalyticsConfiguration = null;
            } else {
                NxLogger.info(TAG, "[loadDefaultConfig] Default config loaded.");
                currentAnalyticsConfiguration = newAnalyticsConfiguration;
            }
        } catch (JSONException je) {
            NxLogger.error(TAG, "[loadDefaultConfig] Failed to convert default config to JSONObject. %s", je.getMessage());
        } catch (NullPointerException e) {
            NxLogger.error(TAG, "[loadDefaultConfig] Config is null. %s", e.getMessage());
        }
        // This runs even when no config was loaded, so isReady becomes false and the in-progress
        // flag is released.
        configDoneLoading();
    }

    /**
     * Method called externally to update the configuration file.
     */
    public synchronized void onResume() {
        // Only one update may be pending at a time. The flag is cleared by configDoneLoading, so a
        // request whose HTTP task fails leaves it set and blocks later updates.
        if (!configUpdateInProgress) {
            configUpdateInProgress = true;
            NxLogger.info(TAG, "[onResume] NxConfigurationManager update started.");
            internalQueue.add(new Runnable() {
                @Override
                public void run() {
                    sendConfigurationRequest();
                }
            });
        } else {
            NxLogger.info(TAG, "[onResume] configUpdate already in progress.");
        }
    }

    /**
     * Configuration file request method. Self-contained. Requests config and writes
     * to config storage file.
     * Request is sent asynchronously.
     */
    private void sendConfigurationRequest() {

        // Can't make a request if there is no base url.
        if (currentAnalyticsConfiguration == null) {
            // The server address comes from the current configuration, so without one there is
            // nothing to request; the flag is still released.
            NxLogger.error(TAG, "[sendConfigurationRequest] Unable to download latest configuration. No valid configuration file currently exists that gives server address.");
            configDoneLoading();
        }
        // Request only if cool-down has run out.
        else {
            long currentTime = System.currentTimeMillis() / 1000L;
            long deltaTime = currentTime - lastConfigurationRequestTimestamp;
            // Cooldown is 15 seconds. For example, a resume 10 seconds after the last request logs
            // 5 seconds remaining and skips the request.
            if (deltaTime < CONFIGURATION_REQUEST_COOLDOWN) {
                NxLogger.verbose(TAG, "[sendConfigurationRequest] Configuration request cooldown still ongoing, %d seconds left remaining", CONFIGURATION_REQUEST_COOLDOWN - deltaTime);
                configDoneLoading();
            } else {
                // check if the needed params are not null
                String serverUrl = getServerUrl();
                if (serverUrl == null || serverUrl.isEmpty()) {
                    NxLogger.error(TAG, "[sendConfigurationRequest] Unable to make configuration request, no server URL found for environment %s.", NxActivityManager.getInstance().getNxSignalOptions().getEnvironment());
                    configDoneLoading();
                    return;
                }

                // construct url
                String serverUrlToSend = serverUrl + CONFIGURATION_PATH_URL;
                aaid = NxSDKGeneratedValues.getInstance().getAAID();
                NxHttpService service = NxHttpService.getInstance();
                Map<String, String> params = new HashMap<>();
                params.put("sdk_version", NxActivityManager.getInstance().getSDKVersion());
                params.put("platform_device_id", aaid);
                params.put("os_type", "android");
                // Sends the version of the configuration currently in use, taken from its
                // sdk_version_config value.
                params.put("current_version", (String) currentAnalyticsConfiguration.getClientConfig().getConfigValue("sdk_version_config"));

                NxLogger.verbose(TAG, "[sendConfigurationRequest] Sending configuration request.");

                // The response is written over the storage file. The next storage load picks it
                // up, but the current configuration object is not replaced here.
                service.streamToFile(serverUrlToSend, params, this, NX_CONFIGURATION_MANAGER_STORAGE_FILE, "UTF8");

                // Set newest request time.
                lastConfigurationRequestTimestamp = System.currentTimeMillis() / 1000L;
            }
        }
    }

    /**
     * The last step in any configuration loading. Marks the manager as ready when a
     * configuration is loaded and clears the update-in-progress flag.
     */
    private void configDoneLoading() {
        // A null config marks the manager not ready. API key setup runs only when a valid config
        // exists and the activity manager is not yet set up.
        if (currentAnalyticsConfiguration != null) {
            NxLogger.info(TAG, "Current Config Version: " + currentAnalyticsConfiguration.getClientConfig().getConfigValue("sdk_version_config"));

            isReady = true;
            NxActivityManager activityManager = NxActivityManager.getInstance();
            if (!activityManager.isSetup()) {
                NxAndroidHelper androidHelper = NxAndroidHelper.getInstance();
                activityManager.setupAPIKey(androidHelper.getApiKey(), androidHelper.getOptions());
                // verify and update params to errorHandler
                NxSDKGeneratedValues.getInstance();
                NxErrorHandler.getInstance().loadConfigParams();
            }
            // Configuration is ready to be used.
            NxLogger.info(TAG, "--------------------[configDoneLoading] NxConfigurationManager update finished.-------------------------");
        } else {
            NxLogger.error(TAG, "^^^^^^^^^^^^^^^^^^^^^^^[configDoneLoading] NxConfigurationManager CONFIG IS NULL!!!!!!!!^^^^^^^^^^^^^^^");
            isReady = false;
        }

        // Config loading done.
        configUpdateInProgress = false;
    }

    /**
     * Gets the config server base URL for the current environment from the loaded
     * configuration.
     *
     * @return Base server URL for config file.
     */
    private String getServerUrl() {
        // Callers must ensure currentAnalyticsConfiguration is non-null; sendConfigurationRequest
        // checks this first.
        NxClientAnalyticsConfig clientSdkConfig = currentAnalyticsConfiguration.getClientConfig();
        String serverUrlToSendTo = clientSdkConfig.getConfigServerURLs(NxAndroidHelper.getInstance().getOptions().getEnvironment());
        return serverUrlToSendTo;
    }

    /**
     * Public getter for the current sdk config.
     *
     * @return The current sdk configuration, or null if none has been loaded.
     */
    public NxAnalyticsConfiguration getAnalyticsConfiguration() {
        return currentAnalyticsConfiguration;
    }

    private void verifyServerURLs() {
    }

    /**
     * Used only to determine if a valid configuration file has been found.
     * Don't use this method to check if config has been loaded, as this boolean will
     * only become true when a valid configuration file is loaded.
     *
     * @return False until a valid configuration file is loaded, true otherwise.
     */
    public boolean isReady() {
        return isReady;
    }

    /**
     * These accessors lock on the instance, the same lock used by the synchronized onResume.
     */
    private boolean getConfigUpdateInProgress() {
        synchronized (this) {
            return configUpdateInProgress;
        }
    }

    private void setConfigUpdateInProgress(boolean configUpdateInProgress) {
        synchronized (this) {
            this.configUpdateInProgress = configUpdateInProgress;
        }
    }

    @Override
    public void handleSuccessfulHttpTaskCallback(NxHttpTask successfulHttpTask) {
        // Load config from network was successful; finish the load procedure.
        configDoneLoading();
    }

    /**
     * A failed download does not call configDoneLoading, so configUpdateInProgress stays true
     * afterward.
     */
    @Override
    public void handleFailedHttpTaskCallback(NxHttpTask failedHttpTask) {
        // Do nothing.
    }
}
