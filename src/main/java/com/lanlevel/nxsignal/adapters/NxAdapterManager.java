/*
 * Keeps one shared, name-keyed collection of analytics adapters and passes events and install
 * broadcasts to them. Adapters are registered with addAdapter, and then startAdapters reads the
 * analytics configuration and starts each adapter that is registered and enabled there. An install
 * broadcast is stored in static fields when it arrives. It is sent on to adapters right away only
 * once startAdapters has set the started flag, and otherwise when startAdapters finishes.
 * sendEvent hands each event to every adapter whose own isEnabled returns true.
 */
package com.lanlevel.nxsignal.adapters;

import android.content.Context;
import android.content.Intent;

import com.lanlevel.nxsignal.config.NxAdapterConfiguration;
import com.lanlevel.nxsignal.config.NxAnalyticsConfiguration;
import com.lanlevel.nxsignal.config.NxConfigurationManager;
import com.lanlevel.nxsignal.event.NxEvent;
import com.lanlevel.nxsignal.logging.NxLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Manages the registered analytics adapters and forwards events to them.
 *
 */
public class NxAdapterManager {
    // *********************************************************************************
    // CONSTANTS
    // *********************************************************************************

    /**
     * Class TAG.
     */
    private static final String TAG = "NxAdapterManager";

    // *********************************************************************************
    // DATA MEMBERS
    // *********************************************************************************
    /**
     * A reference to sole instance of the object behind this singleton class.
     */
    private static NxAdapterManager sharedInstance = null;

    /**
     * Most recent install broadcast, kept so it can be replayed after adapters start; each
     * onReceive call overwrites both fields.
     */
    private static Context installContext = null;
    private static Intent installIntent = null;

    /**
     * An object used to achieve thread-safe field access.
     */
    private Object adaptersHaveStartedLock = new Object();

    /**
     * Tracks whether adapters have started and entertaining events.
     */
    private boolean adaptersHaveStarted = false;

    /**
     * Collection of analytics adapters.
     */
    private Map<String, NxAdapter> adapterMap = null;

    // *********************************************************************************
    // CONSTRUCTORS
    // *********************************************************************************

    /**
     * Instantiates a NxAdapterManager instance with an empty adapter collection.
     */
    private NxAdapterManager() {
        // Keys are adapter names, so two adapters with the same name cannot both be held.
        adapterMap = new HashMap<>();
    }

    // *********************************************************************************
    // PUBLIC FUNCTIONS
    // *********************************************************************************
    public static void onReceive(Context context, Intent intent) {

        // Stored even before adapters have started, so startAdapters can forward it later.
        installContext = context;
        installIntent = intent;

        NxAdapterManager adaptMan = NxAdapterManager.getInstance();
        // Before start, forwarding is deferred; startAdapters calls sendInstallBroadcastToAdapters
        // itself after setting the flag.
        if (adaptMan.getAdaptersHaveStarted()) {
            NxAdapterManager.getInstance().sendInstallBroadcastToAdapters();
        }
    }

    private void sendInstallBroadcastToAdapters() {

        // Both stay null until a broadcast arrives, in which case nothing is sent.
        if (installContext != null && installIntent != null) {

            NxLogger.verbose(TAG, "[sendInstallBroadcastToAdapters] A broadcast install was received before SDK was started. Sending the install broadcast to all adapters.");

            Set<String> adapterKeys = adapterMap.keySet();
            for (Object key : adapterKeys) {
                NxAdapter adapter = adapterMap.get(key.toString());
                // Filters on the adapter's own isEnabled, which is separate from the
                // configuration's enabled setting checked in startAdapters.
                if (adapter != null && adapter.isEnabled()) {
                    adapter.onReceive(installContext, installIntent);
                }
            }
        }
    }

    /**
     * Retrieves the sole instance of the NxAdapterManager. Instantiates if needed.
     */
    public static synchronized NxAdapterManager getInstance() {
        // The method is synchronized on the class, so concurrent first calls still create just one
        // instance.
        if (null == sharedInstance) {
            sharedInstance = new NxAdapterManager();
        }
        return sharedInstance;
    }

    public void sendEvent(NxEvent event) {
        // No started check is made here: events reach enabled adapters whether or not
        // startAdapters has run.
        NxLogger.verbose(TAG, "%s (adapterArray.count=%d)", "sendEvent", adapterMap.size());
        Set<String> adapterKeys = adapterMap.keySet();
        for (Object key : adapterKeys) {
            NxAdapter adapter = adapterMap.get(key.toString());
            if (adapter != null && adapter.isEnabled()) {
                NxLogger.info(TAG, "Event %s forwarded to adapter: %s", event.getEventType(), adapter.getAdapterName());
                adapter.event(event);
            }
        }
    }

    public void addAdapter(NxAdapter adapter) {
        NxLogger.info(TAG, "Adapter added: %s", adapter.getAdapterName());

        // put returns the adapter previously stored under the same name, so a non-null result
        // means it was replaced.
        NxAdapter oldAdapter = adapterMap.put(adapter.getAdapterName(), adapter);
        if (oldAdapter != null) {
            NxLogger.warn(TAG, "Overwrote existing adapter: %s", adapter.getAdapterName());
        }
    }

    /**
     * Starts every registered adapter that is enabled in the configuration, then forwards
     * any install broadcast received so far.
     *
     * This method requires the presence of a configuration.
     */
    public void startAdapters() {
        NxAnalyticsConfiguration config = NxConfigurationManager.getInstance().getAnalyticsConfiguration();

        if (config == null) {
            NxLogger.error(TAG, "%s No configuration given.", "startAdapters");
            return;
        }

        Map<String, NxAdapterConfiguration> adapterConfigurations = config.getAllAdapterConfigurations();

        if (adapterConfigurations == null) {
            NxLogger.error(TAG, "%s No adapter configurations found.", "startAdapters");
            return;
        }

        NxLogger.verbose(TAG, "%s (adapter count:%d)", "startAdapters", adapterMap.size());

        // Loops over configured names, not registered adapters, so an adapter with no
        // configuration entry is never started, and one added after this call is not started by
        // it.
        for (String adapterName : adapterConfigurations.keySet()) {

            NxAdapter currentAdapter = adapterMap.get(adapterName);
            NxAdapterConfiguration adapterConfig = adapterConfigurations.get(adapterName);

            if (currentAdapter == null) {
                NxLogger.warn(TAG, "%s Adapter %s never registered with NxAdapterManager.", "startAdapters", adapterName);
            }
            if (adapterConfig == null) {
                NxLogger.error(TAG, "%s Adapter %s does not have an adapter configuration.", "startAdapters", adapterName);
            }

            // For example, a registered adapter whose configuration says disabled gets only the
            // info line below and is skipped. If the adapter or its configuration is missing, it
            // was already logged above and is skipped without that line.
            if (currentAdapter == null ||
                    adapterConfig == null ||
                    !adapterConfig.isEnabled()) {

                if (currentAdapter != null &&
                        adapterConfig != null) {

                    NxLogger.info(TAG, "%s Adapter %s is not enabled.", "startAdapters", adapterName);
                }
                continue;
            } else {
                currentAdapter.start();
            }
        }

        // Set even when no adapter was started; from here on, onReceive forwards broadcasts
        // immediately.
        setAdaptersHaveStarted(true);
        // Replays any broadcast that arrived before start, sending it only to adapters that report
        // themselves enabled.
        sendInstallBroadcastToAdapters();
    }

    // *********************************************************************************
    // PRIVATE FUNCTIONS
    // *********************************************************************************

    private boolean getAdaptersHaveStarted() {
        // Reads and writes of the flag go through the same lock, so a reader sees the latest value
        // written.
        synchronized (adaptersHaveStartedLock) {
            return this.adaptersHaveStarted;
        }
    }

    private void setAdaptersHaveStarted(boolean neoValue) {
        synchronized (adaptersHaveStartedLock) {
            this.adaptersHaveStarted = neoValue;
        }
    }

}
