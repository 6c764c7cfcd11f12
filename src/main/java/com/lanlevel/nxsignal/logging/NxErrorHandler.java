/*
 * Holds one lazily created instance that gathers error-reporting settings and sends error reports
 * to the backend in the background. loadConfigParams reads the client analytics config and the
 * activity manager's options, and allows sending only when the error channel flag is true and both
 * the API URL and SDK version are non-empty. sendError then builds one NxErrorRequest per call and
 * runs it on a new thread. Any sendError call made before loadConfigParams has enabled sending is
 * dropped silently. canSendEvent is read and written under _stateLock.
 */
package com.lanlevel.nxsignal.logging;

import com.lanlevel.nxsignal.NxActivityManager;
import com.lanlevel.nxsignal.config.NxAnalyticsConfiguration;
import com.lanlevel.nxsignal.config.NxClientAnalyticsConfig;
import com.lanlevel.nxsignal.config.NxConfigurationManager;
import com.lanlevel.nxsignal.networking.NxErrorRequest;

/**
 * Class in charge of sending NxSignal errors to the backend
 */
public class NxErrorHandler {

    private static Object _lock = new Object();

    private static NxErrorHandler _instance = null;

    private String url;

    private boolean errorEventChannelEnabled;

    private String environment;

    private String appId;

    private String sdkVersion;

    private Object _stateLock = new Object();

    private boolean canSendEvent = false;

    /**
     * Return private static instance.  If it doesn't exist, it is created.
     *
     * @return single instance of NxErrorHandler
     */
    public static NxErrorHandler getInstance() {
        // Fast path without locking; the second check inside the lock keeps two racing first
        // callers from each creating an instance.
        if (_instance != null) {
            return _instance;
        }

        synchronized (_lock) {
            if (_instance != null) {
                return _instance;
            }
            _instance = new NxErrorHandler();
        }
        return _instance;
    }

    private NxErrorHandler() {}

    public void loadConfigParams() {
        NxAnalyticsConfiguration fullConfig = NxConfigurationManager.getInstance().getAnalyticsConfiguration();
        NxClientAnalyticsConfig clientConfig = fullConfig.getClientConfig();

        // The config value is cast and unboxed, so a value that is not a Boolean throws
        // ClassCastException here.
        errorEventChannelEnabled = (Boolean) clientConfig.getConfigValue("error_event_channel_enabled");
        environment = NxActivityManager.getInstance().getNxSignalOptions().getEnvironment();
        appId = (String) clientConfig.getConfigValue("app_id");
        // The API URL depends on the environment, so the environment must be read first.
        url = clientConfig.getApiUrl(environment);
        sdkVersion = NxActivityManager.getInstance().getSDKVersion();

        // All three conditions must hold, e.g. an empty URL leaves sending disabled; nothing in
        // this method ever sets canSendEvent back to false.
        if (errorEventChannelEnabled && !url.isEmpty() && !sdkVersion.isEmpty()) {
            synchronized (_stateLock) {
                canSendEvent = true;
            }
        }
    }

    public void sendError(String message, int httpErrorCode) {
        synchronized (_stateLock) {
            // Each report runs on its own thread, so the caller does not wait for the network
            // request.
            if (canSendEvent) {
                NxErrorRequest tmpError = new NxErrorRequest(url, message, httpErrorCode, sdkVersion, appId, environment);
                Thread errorThread = new Thread(tmpError);
                errorThread.start();
            }
        }
    }
}
