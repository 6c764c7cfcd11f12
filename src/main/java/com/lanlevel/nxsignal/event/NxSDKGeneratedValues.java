package com.lanlevel.nxsignal.event;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.lanlevel.nxsignal.NxActivityManager;
import com.lanlevel.nxsignal.config.NxAnalyticsConfiguration;
import com.lanlevel.nxsignal.config.NxClientAnalyticsConfig;
import com.lanlevel.nxsignal.config.NxConfigurationManager;
import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.networking.NxHttpService;
import com.lanlevel.nxsignal.networking.NxHttpTask;
import com.lanlevel.nxsignal.networking.NxHttpTaskHandler;
import com.lanlevel.nxsignal.queue.DispatchQueue;
import com.lanlevel.nxsignal.storage.NxStorage;
import com.lanlevel.nxsignal.storage.NxStorageLoadTask;
import com.lanlevel.nxsignal.storage.NxStorageLoadTaskHandler;
import com.lanlevel.nxsignal.storage.NxStorageSaveTask;
import com.lanlevel.nxsignal.storage.NxStorageSaveTaskHandler;
import com.lanlevel.nxsignal.utils.NxAndroidHelper;
import com.lanlevel.nxsignal.utils.NxUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The NxSDKGeneratedValues class performs all request and management
 * responsibilities for obtaining the AAID and the signature.
 *
 */
public class NxSDKGeneratedValues implements NxStorageLoadTaskHandler,
        NxStorageSaveTaskHandler,
        NxHttpTaskHandler {
    //Log Tag
    private static final String TAG = "NxSDKGeneratedValues";

    //String used for saving to/load from the generated values file.
    private static final String NX_SDK_GENERATED_VALUES_STORAGE_FILE = "NxSDKGeneratedValuesStorageFile";

    //String used for saving last event sent time stamp  to/load from the file.
    private static final String NX_LAST_EVENT_SENT_TIMESTAMP_STORAGE_FILE = "NxLastEventSentTimestampStorageFile";

    //String used for saving session stamp  to/load from the file.
    private static final String NX_SESSION_ID_STORAGE_FILE = "NxSessionIdStorageFile";

    //Key used for the last event send timestamp.
    private static final String JSON_KEY_LAST_EVENT_SENT_TIMESTAMP = "last_event_sent_timestamp";

    //Name of the dispatch queue used to perform all operations on in a serial fashion.
    private static final String DISPATCH_QUEUE_NAME = "io.Nx.SDKGeneratedValues";

    //Singleton instance.
    private static NxSDKGeneratedValues sharedInstance = null;

    //Boolean flag that says whether or not the generated values are ready.
    private boolean isReady = false;

    //JSONObject that holds all of our stored values.
    private JSONObject storageJson;

    //Object used to protect local data track of the last time an event was sent.
    private Object lastEventSentTimestampLock = new Object();

    //Timestamp for the last time an event was sent.
    private double lastEventSentTimestamp = 0.0d;

    //Object used to protect local track of the current session ID.
    private Object sessionIdLock = new Object();

    //Current session ID.
    private double sessionId = 0.0d;

    //Instance of the dispatch queue used to perform resume updates on in a serial fashion.
    private DispatchQueue internalQueue = null;

    //Object used for obtaining locks for safety accessing resumeUpdateInProgress data member.
    private Object resumeUpdateInProgressLock = new Object();

    //Data member that acts like a semaphore when performing an on resume update.
    private boolean resumeUpdateInProgress = false;

    //Lock used for synchronizing in onResume.
    private static final Object resumeLock = new Object();

    //Data member that holds on to the current generated values and the pending generated values for this resume.
    private Map<String, Object> currentGeneratedValues = new HashMap<String, Object>();
    private Map<String, Object> newGeneratedValues = new HashMap<String, Object>();

    //Timestamp used for keeping track of when the last signature request was sent out to
    //prevent non stop hitting of the signature endpoint. Limit to once every 15 seconds.
    private long lastSigRequestTimestamp = 0;

    //Signature endpoint part of the URL.
    private final static String SIGNATURE_PATH_URL = "api/create_sig";

    //Cooldown between each signature request in seconds.
    private final static int SIGNATURE_REQUEST_COOLDOWN_SECS = 15;

    /**
     * Default constructor, this is private for making this class
     * a singleton, to get an instance, use getInstance().
     */
    private NxSDKGeneratedValues() {
        // The queue is serial, so only one resume update runs at a time. It is unpaused here so
        // queued work starts without waiting on anything else.
        this.internalQueue = DispatchQueue.getQueueWithKey(DISPATCH_QUEUE_NAME, DispatchQueue.DrainStrategy.SERIAL);
        this.internalQueue.setPauseState(false);

        // storageJson starts as an empty object, so getUUID and the store methods never see null
        // while the file loads are still pending.
        this.storageJson = new JSONObject();

        //Start the loading process to retrieve the data, will be loading one at a time.
        NxStorage.getInstance().loadFromFile(NX_LAST_EVENT_SENT_TIMESTAMP_STORAGE_FILE,
                this,
                "UTF8");

        // Loading is chained. The last event timestamp file loads first, then the session ID file,
        // then the generated values file. Each callback starts the next load, and the last one
        // calls onResume.
        NxLogger.verbose(TAG, "[NxSDKGeneratedValues] Loading storage file.");
    }

    /**
     * Gets the static global instance of this class.  Creates one if none exist.
     *
     * @return Static instance of the NxSDKGeneratedValues.
     */
    public static synchronized NxSDKGeneratedValues getInstance() {
        // Creation is lazy and guarded by the synchronized method, so the load chain starts only
        // once per process.
        if (NxSDKGeneratedValues.sharedInstance == null) {
            NxSDKGeneratedValues.sharedInstance = new NxSDKGeneratedValues();
        }
        return NxSDKGeneratedValues.sharedInstance;
    }

    /**
     * Load success callback.
     *
     * @param loadTask Object wrapper for the loaded file data
     */
    @Override
    public void handleSuccessfulLoadTaskCallback(NxStorageLoadTask loadTask) {
        //First load last event sent timestamp
        if (loadTask.getLocalPath().equalsIgnoreCase(NX_LAST_EVENT_SENT_TIMESTAMP_STORAGE_FILE)) {
            //Convert the stored string back into the timestamp.
            try {
                // The companion data is passed as the key to read the string. If the file is empty
                // or holds text that is not a number, the value falls back to 0.0.
                setLastEventSentTimestamp(Double.parseDouble(loadTask.getStringValue(loadTask.getCompanionData().toString())));
            } catch (Exception ex) {
                NxLogger.error(TAG, ex.getMessage());
                setLastEventSentTimestamp(0.0d);
            }
            //Load next one
            NxStorage.getInstance().loadFromFile(NX_SESSION_ID_STORAGE_FILE,
                    this,
                    "UTF8");
        }
        else if (loadTask.getLocalPath().equalsIgnoreCase(NX_SESSION_ID_STORAGE_FILE)) {
            //Convert the stored string back into the session ID.
            try {
                // Same rule as the timestamp: a value that cannot be parsed resets the session ID
                // to 0.0.
                setSessionId(Double.parseDouble(loadTask.getStringValue(loadTask.getCompanionData().toString())));
            } catch (Exception ex) {
                NxLogger.error(TAG, ex.getMessage());
                setSessionId(0.0d);
            }
            //Load next one
            NxStorage.getInstance().loadFromFile(NX_SDK_GENERATED_VALUES_STORAGE_FILE,
                                                 this,
                                                 "UTF8");
        }
        else if (loadTask.getLocalPath().equalsIgnoreCase(NX_SDK_GENERATED_VALUES_STORAGE_FILE)) {
            try {
                // If the JSON cannot be parsed, it is replaced with an empty object. The stored
                // nexon_device_id is then lost, and getUUID generates a fresh one.
                this.storageJson = new JSONObject(loadTask.getStringValue(loadTask.getCompanionData().toString()));
            } catch (Exception ex) {
                NxLogger.error(TAG, "[handleLoadTaskCallback] Error converting storage file to JSONObject %s.", ex.getMessage());
                this.storageJson = new JSONObject();
            }
            //Now we finished loading in why don't we try to perform a resume.
            this.onResume();
        }
    }

    /**
     * Load failure callback.
     *
     * @param loadTask    Object wrapper for the loaded file data
     */
    @Override
    public void handleFailedLoadTaskCallback(NxStorageLoadTask loadTask) {
        NxLogger.warn(TAG, "[handleFailedLoadTaskCallback] Storage file %s does not exist", loadTask.getLocalPath());
        // A missing file still moves the chain forward, so onResume is reached whether or not any
        // of the three files exist.
        if (loadTask.getLocalPath().equalsIgnoreCase(NX_LAST_EVENT_SENT_TIMESTAMP_STORAGE_FILE)) {
            //Load next one
            NxStorage.getInstance().loadFromFile(NX_SESSION_ID_STORAGE_FILE,
                                                 this,
                                                 "UTF8");
        }
        else if (loadTask.getLocalPath().equalsIgnoreCase(NX_SESSION_ID_STORAGE_FILE)) {
            //Load next one
            NxStorage.getInstance().loadFromFile(NX_SDK_GENERATED_VALUES_STORAGE_FILE,
                                                 this,
                                                 "UTF8");
        }
        else if (loadTask.getLocalPath().equalsIgnoreCase(NX_SDK_GENERATED_VALUES_STORAGE_FILE)) {
            // With no stored file there is no nexon_device_id, so the next getUUID call generates
            // and records a new one.
            this.storageJson = new JSONObject();
            //Now we finished loading in why don't we try to perform a resume.
            this.onResume();
        }
    }

    /**
     * Starts an asynchronous update of the generated values once the configuration is ready,
     * unless an update is already in progress.
     */
    public void onResume() {
        // If configuration is not ready, nothing is queued. The update only happens on a later
        // onResume call once configuration is ready.
        if (NxConfigurationManager.getInstance().isReady() == true) {
            // This is an unlocked fast path. The check is repeated inside the lock, so two threads
            // cannot both queue an update.
            if (this.getResumeUpdateInProgress() == false) {
                //Enter into a lock as multiple threads may be trying to sync to flip this flag.
                synchronized (NxSDKGeneratedValues.resumeLock) {
                    if (this.getResumeUpdateInProgress() == false) {
                        // The flag is set before queuing and cleared only in
                        // asynchronousFinishOnResume. Every path from here must reach that method,
                        // or later onResume calls are skipped.
                        this.setResumeUpdateInProgress(true);
                        this.internalQueue.add(new Runnable() {
                            public void run() {
                                NxSDKGeneratedValues.this.asynchronousOnResume();
                            }
                        });
                    } else {
                        NxLogger.verbose(TAG, "[onResume] Resume update already in progress.");
                    }
                }
            } else {
                NxLogger.verbose(TAG, "[onResume] Resume update already in progress.");
            }
        } else {
            NxLogger.verbose(TAG, "[onResume] NxConfigurationManager not ready yet. Cannot perform resume for NxSDKGeneratedValues.");
        }
    }

    /**
     * Method called by the dispatch queue, after a resume has been called, this runnable will be
     * asynchronously run and protected to be sequential(serial) by the dispatch queue.
     */
    private void asynchronousOnResume() {
        NxLogger.info(TAG, "[asynchronousOnResume] NxSDKGeneratedValues update started.");
        //Start with a fresh set of generated values.
        this.newGeneratedValues = new HashMap<String, Object>();

        //Get the UUIID
        this.newGeneratedValues.put("nexon_device_id", this.getUUID());

        //Get the AAID
        this.newGeneratedValues.put("platform_device_id", this.getAAID());

        //Mark that we are using a google ID.
        this.newGeneratedValues.put("platform_device_id_type",
                                    "aaid");

        // Fallback order: this run's AAID, then the last accepted one, then the nexon device ID
        // with type "custom".
        String aaid = (String)this.newGeneratedValues.get("platform_device_id");

        // If the AAID could not be retrieved, fall back to the previously retrieved one.
        if ((aaid == null || aaid.isEmpty()) == true) {
            aaid = (String)this.currentGeneratedValues.get("platform_device_id");
            this.newGeneratedValues.put("platform_device_id", aaid);
        }
        // getAAID already returns the nexon device ID when Play Services is unavailable. That
        // value is not empty, so this branch runs only when the ID is null or empty, and the type
        // then becomes "custom".
        if ((aaid == null || aaid.isEmpty()) != false) {
            NxLogger.warn(TAG, "[asynchronousOnResume] Unable to retrieve aaid, using Nexon device ID as platform device ID.");
            this.newGeneratedValues.put("platform_device_id",
                                        (String)this.newGeneratedValues.get("nexon_device_id"));

            this.newGeneratedValues.put("platform_device_id_type",
                                        "custom");
        }

        //Request for the signature
        this.sendSignatureRequest();
    }

    /**
     * Method call that performs the retrieval of the AAID.
     *
     * @return String the device's AAID.
     */
    public synchronized String getAAID() {
        // The nexon device ID is the default return value, so every early exit below yields that
        // ID rather than null.
        String advertiserId = this.getUUID();
        GoogleApiAvailability apiAvailability;

        try {
            apiAvailability = GoogleApiAvailability.getInstance();

        } catch (NoClassDefFoundError e) {
            NxLogger.error(TAG, "[getAAID] Android project is missing the Google Play Services folder. Unable to check for Google Play Services availability. %s", e.toString());
            return advertiserId;

        }

        // Any status other than SUCCESS skips the advertising ID call and keeps the default.
        int statusCode = apiAvailability.isGooglePlayServicesAvailable(NxAndroidHelper.getInstance().getMainActivity());

        if (statusCode != ConnectionResult.SUCCESS) {
            NxLogger.warn(TAG, "[getAAID] Obtained status code %d for Google Play Services Available", statusCode);

            if (statusCode == ConnectionResult.SERVICE_MISSING) {
                NxLogger.warn(TAG, "[getAAID] Google Play Services appears to be missing. Ensure in your project that you copied the google-play-services-lib folder into the correct place.");

            }
        } else {
            try {
                // This call blocks while it reaches Play Services. It is made from the internal
                // queue, not the caller's thread. If the returned ID is null, that null is
                // returned.
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(NxAndroidHelper.getInstance().getMainActivity().getApplicationContext());
                advertiserId = adInfo.getId();
            } catch (IOException e) {
                NxLogger.error(TAG, "[getAAID] Error obtaining AAID: %s.", e.getMessage());
            } catch (GooglePlayServicesNotAvailableException e) {
                NxLogger.error(TAG, "[getAAID] Error, Google Play Services not available: %s.", e.getMessage());
            } catch (GooglePlayServicesRepairableException e) {
                NxLogger.error(TAG, "[getAAID] Error, Google Play Services Repairable exception: %s.", e.getMessage());
            } catch (Exception e) {
                NxLogger.error(TAG, "[getAAID] Error, Unexpected error exception: %s.", e.getMessage());
            }
        }

        return advertiserId;
    }

    /**
     * Method call that performs the retrieval of the Nexon Device ID.
     *
     * @return String the device's Nexon Device ID.
     */
    public synchronized String getUUID() {
        // The result is null only when the JSON access throws.
        String nexonDeviceID = null;

        try {
            //Check and see if we have stored the Nexon Device ID already.
            if (this.storageJson.isNull("nexon_device_id") == false &&
                this.storageJson.getString("nexon_device_id").isEmpty() == false) {
                nexonDeviceID = this.storageJson.getString("nexon_device_id");
            } else {
                //We don't have one so we need to generate one.
                nexonDeviceID = NxUtils.generateUUID();
                //Store the UUID in the storage JSON.
                this.storageJson.put("nexon_device_id", nexonDeviceID);
            }
        } catch (JSONException e) {
            NxLogger.error(TAG, "[getUUID] Error extracting the UUID from JSON object %s.", e.getMessage());
        }

        return nexonDeviceID;
    }

    /**
     * Getter for the session ID value, since we could have multiple threads accessing it.
     *
     * @return double current session ID.
     */
    public double getSessionId() {
        synchronized (this.sessionIdLock) {
            return this.sessionId;
        }
    }

    /**
     * Setter for the session ID value, since we could have multiple threads accessing it.
     *
     * @param neoSessionId the new session ID.
     */
    private void setSessionId(double neoSessionId) {
        synchronized (this.sessionIdLock) {
            this.sessionId = neoSessionId;

        }
    }

    /**
     * Stores the current session ID timestamp for later.
     *
     * @param givenSessionId Timestamp of the session ID for now.
     */
    public void storeSessionId(double givenSessionId) {
        this.setSessionId(givenSessionId);
        // saveToFile does not take the value. The value is read back in
        // handleSuccessfulSaveTaskCallback, so the file gets whatever the session ID is at that
        // moment.
        NxStorage.getInstance().saveToFile(NX_SESSION_ID_STORAGE_FILE, this);
    }

    /**
     * Getter for the last event sent timestamp value, since we could have multiple threads
     * accessing it.
     *
     * @return double last event sent timestamp.
     */
    public double getLastEventSentTimestamp() {
        synchronized (this.lastEventSentTimestampLock) {
            return this.lastEventSentTimestamp;
        }
    }

    /**
     * Setter for the last event sent timestamp value, since we could have multiple threads accessing it.
     *
     * @param neoLastEventSentTimestamp the seconds since epoch stamp of when the last event was sent.
     */
    private void setLastEventSentTimestamp(double neoLastEventSentTimestamp) {
        synchronized (this.lastEventSentTimestampLock) {
            this.lastEventSentTimestamp = neoLastEventSentTimestamp;

        }
    }

    /**
     * Stores the last event sent timestamp for later.
     *
     * @param givenLastEventSentTimestamp Last event sent timestamp for now.
     */
    public void storeLastEventSentTimestamp(double givenLastEventSentTimestamp) {
        this.setLastEventSentTimestamp(givenLastEventSentTimestamp);
        // As with the session ID, the value written is read in the save callback, not captured
        // here.
        NxStorage.getInstance().saveToFile(NX_LAST_EVENT_SENT_TIMESTAMP_STORAGE_FILE, this);
    }

    public void storeDeveloperPlayerId(String developerPlayerId) {
        if (null != developerPlayerId) {
            try {
                // Null IDs are ignored. The value goes into the persisted JSON and into the live
                // map, so it is visible before the next resume.
                storageJson.put("developer_player_id", developerPlayerId);
                this.saveToStorage();
                this.currentGeneratedValues.put("developer_player_id",
                        developerPlayerId);
            } catch (JSONException e) {
                NxLogger.error(TAG,"[storeDeveloperPlayerId] Failed to store developer player ID");
            }

        }
    }

    public void storeNPSN(String npsn) {
        if (null != npsn) {
            try {
                // Same handling as the developer player ID. A null NPSN is ignored.
                storageJson.put("npsn", npsn);
                this.saveToStorage();
                this.currentGeneratedValues.put("npsn",
                        npsn);
            } catch (JSONException e) {
                NxLogger.error(TAG,"[storeNPSN] Failed to store NPSN");
            }

        }
    }

    /**
     * Method used to perform signature request now that all the auth critical items have been
     * retrieved. This is a direct call to the signature endpoint with the API Key and the
     * Nexon Device ID.
     */
    private void sendSignatureRequest() {
        //Set to null as we are asked to request while possible old signature exists. Will replace when its done.
        this.newGeneratedValues.put("signature", null);

        //nexon device ID is required for a signature so if its not there then cancel.
        if (this.newGeneratedValues.get("nexon_device_id") == null) {
            NxLogger.error(TAG, "[sendSignatureRequest] nexon device ID does not exist, cannot request signature.");
            this.asynchronousFinishOnResume();
        }
        else if (this.isNewSignatureRequired() == false) {
            NxLogger.verbose(TAG, "[sendSignatureRequest] New signature not needed for now.");
            this.asynchronousFinishOnResume();
        } else {
            //Send out the request
            String serverUrlToSend = this.getServerUrl() + SIGNATURE_PATH_URL;
            NxLogger.verbose(TAG, "[sendSignatureRequest] Signature URL %s", serverUrlToSend);
            if (serverUrlToSend != null && serverUrlToSend.isEmpty() == false) {
                NxHttpService httpService = NxHttpService.getInstance();

                //Obtain the API Key.
                Map<String, String> params = new HashMap<String, String>();
                String apiKey = NxAndroidHelper.getInstance().getApiKey();
                // The request body carries only the API key and the nexon device ID from this run.
                params.put("api_key", apiKey);
                //Obtain the nexon device ID that was provided since last generation.
                params.put("nexon_device_id", (String)this.newGeneratedValues.get("nexon_device_id"));
                JSONObject signatureJson = new JSONObject(params);
                NxLogger.verbose(TAG, "[sendSignatureRequest] Sending signature request.");
                NxLogger.verbose(TAG, "[sendSignatureRequest] " + signatureJson.toString());

                httpService.sendPostJson(serverUrlToSend, signatureJson.toString(), this, null);
                // This is seconds since the epoch, recorded when the post is handed off. The
                // cooldown check below measures from this moment.
                this.lastSigRequestTimestamp = System.currentTimeMillis() / 1000;
            } else {
                NxLogger.error(TAG, "[sendSignatureRequest] Unable to make signature request, no server URL found for environment %s.", NxActivityManager.getInstance().getNxSignalOptions().getEnvironment());
                this.asynchronousFinishOnResume();
            }
        }
    }

    /**
     * Method that tells you whether or not you should request a new signature, we do not want to abuse
     * the signature request too often. A cooldown period is available to prevent non stop hitting of
     * the end point.
     *
     * @return boolean True if new signature is required.
     */
    private boolean isNewSignatureRequired() {
        // A request is needed only if the nexon device ID changed and the cooldown has run out.
        boolean newSignatureRequired = false;

        //If our UUID was changed then we would need a new signature.
        if (this.didNexonDeviceIdChange() == false) {
            NxLogger.verbose(TAG, "[isNewSignatureRequired] Nexon Device ID did not change.");
        }
        else {
            //Since the UUID was changed let us determine whether or not we should do a new request or not.
            long secondsSinceLastRequest = (System.currentTimeMillis() / 1000) - this.lastSigRequestTimestamp;

            //If its past the cooldown interval, we can make another request.
            if (secondsSinceLastRequest < SIGNATURE_REQUEST_COOLDOWN_SECS) {
                //Still within the cooldown, no request allowed yet.
                NxLogger.verbose(TAG, "[isNewSignatureRequired] Signature request cooldown still ongoing, %d seconds left remaining", SIGNATURE_REQUEST_COOLDOWN_SECS - secondsSinceLastRequest);
            } else {
                //Allow request as current pass duration exceed the previous.
                newSignatureRequired = true;
            }
        }

        return newSignatureRequired;
    }

    private boolean didNexonDeviceIdChange() {
        boolean nexonDeviceIdChanged = false;

        String currentNexonDeviceId = (String)this.currentGeneratedValues.get("nexon_device_id");
        String newNexonDeviceId = (String)this.newGeneratedValues.get("nexon_device_id");

        NxLogger.verbose(TAG, "[didNexonDeviceIdChange] Current nexon device id: %s", currentNexonDeviceId);
        NxLogger.verbose(TAG, "[didNexonDeviceIdChange] Latest nexon device id: %s", newNexonDeviceId);
        // A missing current ID, as on the first run, counts as a change. IDs that differ only in
        // letter case count as unchanged.
        if (currentNexonDeviceId == null ||
            currentNexonDeviceId.equalsIgnoreCase(newNexonDeviceId) == false) {
            nexonDeviceIdChanged = true;
        }

        return nexonDeviceIdChanged;
    }

    /**
     * Gets the server URL to send to.
     *
     * @return String the url to send the signature request to.
     */
    private String getServerUrl() {
        NxAnalyticsConfiguration analyticsConfiguration = NxConfigurationManager.getInstance().getAnalyticsConfiguration();
        @SuppressWarnings("unchecked")
        Map<String, String> serverUrls = (Map<String, String>)analyticsConfiguration.getClientConfig().getConfigValue("api_server_url");
        // The URL map from configuration is keyed by environment name, so the URL depends on the
        // current environment option.
        String serverUrlToSendTo = serverUrls.get(NxActivityManager.getInstance().getNxSignalOptions().getEnvironment());

        return serverUrlToSendTo;
    }

    /**
     * Http task handler callback for when the task has been sent successfully, or has given a
     * valid response.
     *
     * @param httpTask The object encapsulating the request and the response.
     */
    @Override
    public void handleSuccessfulHttpTaskCallback(NxHttpTask httpTask) {
        //Check to see if this task is signature request and not some other http request.
        if (httpTask.getTaskUrl().equalsIgnoreCase(this.getServerUrl() + SIGNATURE_PATH_URL)) {
            boolean retry = false;
            // An invalid task and a 503 response are retried. Any other status, or a body without
            // a usable "sig", ends the update with no signature.
            if (httpTask.isValid() == true) {
                if (httpTask.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    String sigResponse = httpTask.getStringBody();
                    try {
                        JSONObject sigObject = new JSONObject(sigResponse);
                        // getString throws when "sig" is missing. That is logged, the signature
                        // stays null, and the update ends without retry.
                        String sig = sigObject.getString("sig");
                        if (sig != null &&
                                sig.isEmpty() == false) {
                            this.newGeneratedValues.put("signature", sig);
                            NxLogger.verbose(TAG, "[handleHttpTaskCallback] Signature obtained.");
                        } else {
                            NxLogger.error(TAG, "[handleHttpTaskCallback] Signature was null or empty.");
                        }
                    } catch (JSONException e) {
                        NxLogger.error(TAG, "[handleHttpTaskCallback] Error extracting signature from JSON object %s.", e.getMessage());
                    }
                } else {
                    NxLogger.error(TAG, "[handleHttpTaskCallback] Got Non 200 status code %d for signature request.", httpTask.getStatusCode());
                    NxLogger.error(TAG, "[handleHttpTaskCallback] Body response:\n" + httpTask.getStringBody());
                    if (httpTask.getStatusCode() == HttpURLConnection.HTTP_UNAVAILABLE) {
                        retry = true;
                    }
                }
            }
            else {
                retry = true;
            }

            //Should this task be retried according to the failure.
            if (retry == true) {
                // The retry runs on a Timer thread, not the internal queue, while
                // resumeUpdateInProgress stays true. The 15000 ms delay equals the 15 second
                // cooldown, so the retried request passes the cooldown check.
                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        NxSDKGeneratedValues.this.sendSignatureRequest();
                    }
                };
                timer.schedule(timerTask, 15000); //Resend after 15 seconds
            } else {
                this.asynchronousFinishOnResume();
            }
        }
    }

    /**
     * Failure callback when a task has been invalidated and will no longer be attempted.
     *
     * @param task Object encapsulating the request and the response.
     */
    @Override
    public void handleFailedHttpTaskCallback(NxHttpTask task) {
        NxLogger.error(TAG, "HTTP signature request failed. Status code: %d", task.getStatusCode());
        // Failed tasks are not retried. The update ends with no signature, and the current values
        // are kept.
        this.asynchronousFinishOnResume();
    }

    private void asynchronousFinishOnResume() {
        String uuid = (String)this.newGeneratedValues.get("nexon_device_id");
        String aaid = (String)this.newGeneratedValues.get("platform_device_id");
        String signature = (String)this.newGeneratedValues.get("signature");

        // There might be a developer player ID and NPSN we need to store and keep track of.
        if (this.storageJson.has("developer_player_id")) {
            try {
                this.newGeneratedValues.put("developer_player_id", this.storageJson.getString("developer_player_id"));
            } catch (JSONException e) {
                NxLogger.warn(TAG, "[asynchronousFinishOnResume] No developer player id");
            }
        }

        if (this.storageJson.has("npsn")) {
            try {
                this.newGeneratedValues.put("npsn", this.storageJson.getString("npsn"));
            } catch (JSONException e) {
                NxLogger.warn(TAG, "[asynchronousFinishOnResume] No NPSN");
            }
        }

        // Both the AAID and the signature were obtained.
        if (aaid != null && signature != null) {
            //Store the values into the JSON.
            try {
                this.storageJson.put("nexon_device_id", uuid);
                this.storageJson.put("platform_device_id", aaid);
                this.storageJson.put("signature", signature);

                //Now save this to the storage file for later.
                this.saveToStorage();
            } catch (JSONException e) {
                NxLogger.error(TAG, "[asynchronousFinishOnResume] Error putting new values into the storageJson object.");
            }

            //Generate the missing values so that the event manager can use it.
            this.generateStaticValues();

            //Assign the current generated values with the new generated values.
            this.currentGeneratedValues = this.newGeneratedValues;

            //Switch over to ready
            this.isReady = true;
            // isReady is set before notifying, so listeners that check it see true.
            NxActivityManager.getInstance().notifySignatureReady();
        }
        if (this.isReady == false) {
            if (aaid == null) {
                NxLogger.warn(TAG, "[asynchronousFinishOnResume] NxSDKGeneratedValues not ready because AAID not obtained.");
            }
            if (signature == null) {
                NxLogger.warn(TAG, "[asynchronousFinishOnResume] NxSDKGeneratedValues not ready because signature not obtained.");
            }
        }
        if (uuid != null) {
            NxLogger.info(TAG, "[asynchronousFinishOnResume] Nexon Device ID: %s", uuid);
        }

        //Since the update is done, mark as no longer updating.
        this.resumeUpdateInProgress = false;

        NxLogger.info(TAG, "[asynchronousFinishOnResume] NxSDKGeneratedValues update finished.");
    }

    /**
     * Handler the Storage saving callback when file was successfully saved.
     *
     * @param task: storage task that saved the data.
     */
    @Override
    public void handleSuccessfulSaveTaskCallback(NxStorageSaveTask task) {
        //Write the data that belongs to the file of the calling task.
        if (task.getLocalPath().equalsIgnoreCase(NX_SDK_GENERATED_VALUES_STORAGE_FILE) == true) {
            //Take the stored values and write them out as a JSON string.
            task.saveString(this.storageJson.toString());
        }
        else if (task.getLocalPath().equalsIgnoreCase(NX_LAST_EVENT_SENT_TIMESTAMP_STORAGE_FILE) == true) {
            // The double is written using Java's text form, for example "1.7E9".
            // Double.parseDouble reads that form back in the load callback.
            task.saveString("" + this.getLastEventSentTimestamp()); //convert to string
        }
        else if (task.getLocalPath().equalsIgnoreCase(NX_SESSION_ID_STORAGE_FILE) == true) {
            task.saveString("" + this.getSessionId()); //convert to string
        }
    }

    /**
     * Save Handler callback on failure to get a handle to write to the file.
     *
     * @param task Object wrapping the save Task.
     */
    @Override
    public void handleFailedSaveTaskCallback(NxStorageSaveTask task) {
        NxLogger.error(TAG, "[handleFailedSaveTaskCallback] Failure in getting a handle to write to storage file %s", NX_SDK_GENERATED_VALUES_STORAGE_FILE);
        NxLogger.error(TAG, "[handleFailedSaveTaskCallback] Failed to save to file %s", task.getLocalPath());
    }

    /**
     * Method used to generate values that never change such as version of the application, partner ID,
     * app locale, the environment, and SDK version.
     */
    private void generateStaticValues() {
        NxAnalyticsConfiguration configuration = NxConfigurationManager.getInstance().getAnalyticsConfiguration();
        NxClientAnalyticsConfig clientAnalyticsConfig = configuration.getAnalyticsConfig();
        this.newGeneratedValues.put("partner_id", clientAnalyticsConfig.getConfigValue("partner_id"));
        //Check if applicaiton is Unity or not.
        if (NxUtils.isUnity() == true) {
            this.newGeneratedValues.put("app_type", "unity");
        } else {
            this.newGeneratedValues.put("app_type", "android_native");
        }
        this.newGeneratedValues.put("app_locale", Locale.getDefault().toString());
        this.newGeneratedValues.put("env", NxAndroidHelper.getInstance().getOptions().getEnvironment());

        // Tablet is the default type, used unless the device is detected as a phone.
        String deviceType = "tablet";
        if (NxUtils.isPhone() == true) {
            deviceType = "phone";
        }
        PackageManager packageManager = NxAndroidHelper.getInstance().getMainActivity().getPackageManager();
        String packageName = NxAndroidHelper.getInstance().getMainActivity().getPackageName();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(packageName,0);
            String version = packageInfo.versionName;
            NxLogger.verbose(TAG, "[generateStaticValues] version:" + version);
            this.newGeneratedValues.put("app_version", version);
        } catch (PackageManager.NameNotFoundException e) {
            NxLogger.error(TAG, "[generateStaticValues] Unable to obtain app version. Using 0.0.0. %s", e.getMessage());
            // If the package lookup fails, the version is reported as "0.0.0".
            this.newGeneratedValues.put("app_version", "0.0.0");
        }
        this.newGeneratedValues.put("device_type", deviceType);
        this.newGeneratedValues.put("device_make", NxAndroidHelper.getInstance().getDeviceMake());
        this.newGeneratedValues.put("device_model", NxAndroidHelper.getInstance().getDeviceModel());
        this.newGeneratedValues.put("device_name", NxAndroidHelper.getInstance().getDeviceName());
        this.newGeneratedValues.put("os_platform", NxAndroidHelper.getInstance().getOSPlatform());
        this.newGeneratedValues.put("os_name", NxAndroidHelper.getInstance().getOSName());
        this.newGeneratedValues.put("sdk_version", NxActivityManager.getInstance().getSDKVersion());
        this.newGeneratedValues.put("sdk_version_config", clientAnalyticsConfig.getConfigValue("sdk_version_config"));

        NxLogger.info(TAG, "[generateStaticValues] SDK Version:%s", NxActivityManager.getInstance().getSDKVersion());
    }

    /**
     * Getter for the resume update in progress flag, since this is multi threaded disbatch implemented.
     *
     * @return boolean whether or not the update is in progress.
     */
    private boolean getResumeUpdateInProgress() {
        synchronized (this.resumeUpdateInProgressLock) {
            return this.resumeUpdateInProgress;
        }
    }

    /**
     * Setter for the Resume update in progress flag.
     *
     * @param neoValue new value for whether a resume update is in progress or not
     */
    private void setResumeUpdateInProgress(boolean neoValue) {
        synchronized (this.resumeUpdateInProgressLock) {
            this.resumeUpdateInProgress = neoValue;

        }
    }

    /**
     * Getter for the ready flag.
     *
     * @return boolean True if NxSDKGeneratedValues is ready. False otherwise.
     */
    public boolean isReady() {
        return this.isReady;
    }

    /**
     * Grabs current generated values.
     *
     * @return Map of all the current generated values.
     */
    public Map<String, Object> getGeneratedValues() {
        return this.currentGeneratedValues;
    }

    private void saveToStorage() {
        NxStorage.getInstance().saveToFile(NX_SDK_GENERATED_VALUES_STORAGE_FILE, this);
    }
}
