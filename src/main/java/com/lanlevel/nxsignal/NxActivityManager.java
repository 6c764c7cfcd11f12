/*
 * Builds analytics events and hands them to the adapter manager, and reports app launches and
 * resumes through activity lifecycle callbacks registered when the singleton is created. sendEvent
 * either runs eventInternal at once, when the generated values are ready, or parks a BootstrapTask
 * on a serial bootstrap queue. eventInternal merges generated values, session fields, default
 * values and caller params, validates the result and queues the send on a serial internal queue.
 * notifySignatureReady unpauses both queues. The queued send uses adapterManager, which is only
 * assigned in setupAPIKey.
 */
package com.lanlevel.nxsignal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanlevel.nxsignal.adapters.NxAdapterManager;
import com.lanlevel.nxsignal.config.NxAnalyticsConfiguration;
import com.lanlevel.nxsignal.config.NxConfigurationManager;
import com.lanlevel.nxsignal.event.NxEvent;
import com.lanlevel.nxsignal.event.NxSDKGeneratedValues;
import com.lanlevel.nxsignal.event.handler.NxEventHandler;
import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.queue.DispatchQueue;
import com.lanlevel.nxsignal.utils.NxAndroidHelper;
import com.lanlevel.nxsignal.utils.NxUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NxActivityManager {

    private static final String TAG = "NxActivityManager";

    private static final String DISPATCH_QUEUE_NAME = "io.Nexon.ActivityManager.ActivityQueue";
    private static final String BOOTSTRAP_QUEUE_NAME = "io.Nexon.ActivityManager.Bootstrap";
    private static final String BOOTSTRAP_STORAGE_FILE = "NxActivityManagerBootstrapStorageFile";
    /**
     * Compared with differences of getTime() results, which are in seconds, so 300 means five
     * minutes of idle time.
     */
    private static final long IDLE_TIME_FOR_SESSION_ID_CHANGE_MINUTES = 300;
    private static NxActivityManager sharedInstance = null;
    private static final String SDK_VERSION = "2.3.1";

    private NxAdapterManager adapterManager;
    private NxEventHandler eventHandler;
    private String apiKey = null;
    /**
     * Milliseconds value of the previous getTime() call, used to keep consecutive timestamps
     * apart.
     */
    private double lastTimeStamp = 0;
    private DispatchQueue internalQueue = DispatchQueue.getQueueWithKey(DISPATCH_QUEUE_NAME, DispatchQueue.DrainStrategy.SERIAL);
    private DispatchQueue bootstrapQueue = DispatchQueue.getQueueWithKey(BOOTSTRAP_QUEUE_NAME, DispatchQueue.DrainStrategy.SERIAL);
    private NxSignalOptions nxSignalOptions = new NxSignalOptions();
    private boolean isFirstResume = true;
    /**
     * Replaced as a whole by setFieldDefaultValues rather than merged into.
     */
    private Map<String, Object> defaultValues = Collections.synchronizedMap(new HashMap<String, Object>());

    /**
     * Lazily created under the class lock; the first call runs the constructor, which needs
     * NxAndroidHelper to already know the main activity.
     */
    public static synchronized NxActivityManager getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new NxActivityManager();
        }
        return sharedInstance;
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }

    /**
     * Registering the callbacks here makes every resumed activity of the application reach
     * onResumeUpdate.
     */
    private NxActivityManager() {
        final Activity mainActivity = NxAndroidHelper.getInstance().getMainActivity();
        final Application nexonApplication = mainActivity.getApplication();

        NxActivityManangerLifecycleCallbacks nexonLifecycleCallbacks = new NxActivityManangerLifecycleCallbacks();
        nexonApplication.registerActivityLifecycleCallbacks(nexonLifecycleCallbacks);
    }

    public static void onReceive(Context context, Intent intent) {
        NxAdapterManager.onReceive(context, intent);
    }

    /**
     * Returns a copy, so callers cannot change the stored defaults.
     */
    Map<String, Object> getFieldDefaultValues() {
        return new HashMap<String, Object>(this.defaultValues);
    }

    void setNPSN(String npsn) {
        NxSDKGeneratedValues.getInstance().storeNPSN(npsn);
    }

    /**
     * Entries that clearNulls reports in nullValues are only logged and left out; the remaining
     * map replaces all previous defaults.
     */
    void setFieldDefaultValues(Map<String, Object> neoDefaultValues) {
        List<Object> nullValues = new ArrayList<Object>();
        Map<String, Object> clearedParams = NxUtils.clearNulls(neoDefaultValues, nullValues);
        if (!nullValues.isEmpty()) {
            for (int i = 0; i < nullValues.size(); i++) {
                NxLogger.warn(TAG, "[setFieldDefaultValues] the value for key %s is null and will be ignored", nullValues.get(i).toString());
            }
        }
        defaultValues = Collections.synchronizedMap(clearedParams);
        // developer_player_id is also persisted and must be a String, since it is cast.
        if (defaultValues.containsKey("developer_player_id")) {
            NxSDKGeneratedValues.getInstance().storeDeveloperPlayerId((String)defaultValues.get("developer_player_id"));
        }
    }

    /**
     * The event handler loads its events before it is added as an adapter and before the adapters
     * are started.
     */
    public void setupAPIKey(String key, NxSignalOptions options) {
        this.apiKey = key;
        this.nxSignalOptions = options;
        adapterManager = NxAdapterManager.getInstance();
        eventHandler = new NxEventHandler();
        eventHandler.loadEvents();
        adapterManager.addAdapter(eventHandler);
        startAdapters();
    }

    public String getApiKey() {
        return apiKey;
    }

    public NxSignalOptions getNxSignalOptions() {
        return nxSignalOptions;
    }

    private void startAdapters() {
        adapterManager.startAdapters();
    }

    /**
     * Until the generated values are ready, events wait in the bootstrap queue and are built only
     * when that queue runs them.
     */
    public void sendEvent(String eventType, Map<String, Object> params, Map<String, Object> extra) {
        if (NxSDKGeneratedValues.getInstance().isReady()) {
            eventInternal(eventType, params, extra);
        }
        else {
            bootstrapQueue.add(new BootstrapTask(eventType, params, extra));
            NxLogger.verbose(TAG, "[sendEvent] Number of tasks in bootstrap queue: %d", bootstrapQueue.count());
        }
    }

    /**
     * Lets both serial queues drain, including bootstrap tasks added before this call.
     */
    public void notifySignatureReady() {
        bootstrapQueue.setPauseState(false);
        internalQueue.setPauseState(false);
    }

    /**
     * Example: if the previous call stored 5000 ms and the clock still reads 5000, the value
     * becomes 5001 and 5.001 seconds is returned.
     */
    private double getTime() {
        double currentTimeStamp = System.currentTimeMillis();
        // keep timestamps strictly distinct between consecutive calls
        if (currentTimeStamp == lastTimeStamp) {
            currentTimeStamp += 1;
        }
        lastTimeStamp = currentTimeStamp;
        return currentTimeStamp / 1000.0;
    }

    private void eventInternal(final String eventType, Map<String,Object> params, Map<String,Object> extra) {
        NxLogger.verbose(TAG, "[eventInternal] eventInternal event_type=%s", eventType);
        NxAnalyticsConfiguration config = NxConfigurationManager.getInstance().getAnalyticsConfiguration();
        double eventSessionId = NxSDKGeneratedValues.getInstance().getSessionId();
        double lastEventSentDate = NxSDKGeneratedValues.getInstance().getLastEventSentTimestamp();
        double appTs = getTime();

        // Example: last event at 100.0 s and appTs 401.0 s gives 301 > 300, so the session id
        // becomes 401.0 and is stored.
        if (appTs - lastEventSentDate > IDLE_TIME_FOR_SESSION_ID_CHANGE_MINUTES) {
            NxLogger.verbose(TAG, "[eventInternal] 5 minutes have passed, updating session id.");
            eventSessionId = appTs;
            NxSDKGeneratedValues.getInstance().storeSessionId(eventSessionId);
        }
        // Later puts win: generated values, then the event fields, then default values, then
        // caller params, so caller params can override event_type or session_id.
        Map<String,Object> eventParams = new HashMap<String,Object>();
        eventParams.putAll(NxSDKGeneratedValues.getInstance().getGeneratedValues());
        eventParams.put("event_type", eventType);
        eventParams.put("session_id", eventSessionId);
        eventParams.put("app_ts", appTs);
        boolean online = NxUtils.isOnline();
        eventParams.put("batch_offline", !online);
        eventParams.putAll(defaultValues);
        List<Object> nullValues = new ArrayList<Object>();
        Map<String, Object> clearedParams = NxUtils.clearNulls(params, nullValues);
        if (!nullValues.isEmpty()) {
            for (int i = 0; i < nullValues.size(); i++) {
                NxLogger.warn(TAG, "[eventInternal] the value for key %s is null and will be ignored", nullValues.get(i).toString());
            }
        }
        eventParams.putAll(clearedParams);

        // A dropped event does not update the last-sent timestamp, so it does not extend the
        // session.
        if (!config.validateEventData(eventParams)) {
            NxLogger.warn(TAG, "[eventInternal] Invalid parameters in event " + eventType + ". Dropping event");
            return;
        }

        NxLogger.verbose(TAG, "[eventInternal] Event %s passed validation.", eventType);
        int priority = config.getPriorityForEvent(eventType);
        final NxEvent event = new NxEvent(eventType, priority, eventParams, extra);
        // The send runs later on the serial internal queue, in the order events were added.
        internalQueue.add(new Runnable() {
            @Override
            public void run() {
                adapterManager.sendEvent(event);
            }
        });
        // Stored after queueing, so the idle check measures time since the last accepted event.
        lastEventSentDate = appTs;
        NxSDKGeneratedValues.getInstance().storeLastEventSentTimestamp(lastEventSentDate);
    }

    public boolean isSetup() {
        return apiKey != null;
    }

    /**
     * Holds the arguments of sendEvent; eventInternal runs when the queue drains, so app_ts and
     * session id reflect drain time, not call time.
     */
    private class BootstrapTask implements Runnable {
        private String eventType;
        private Map<String, Object> params;
        private Map<String, Object> extra;

        private BootstrapTask(String pEventType, Map<String, Object> pParams, Map<String, Object> pExtra) {
            eventType = pEventType;
            params = pParams;
            extra = pExtra;
        }

        @Override
        public void run() {
            eventInternal(eventType, params, extra);
        }

    }

    /**
     * Only the main activity triggers launch_f, and only when auto tracking is on; the options
     * come from NxAndroidHelper, not from nxSignalOptions.
     */
    public void onResumeUpdate(Activity activity) {
        final NxSignalOptions options = NxAndroidHelper.getInstance().getOptions();
        final boolean AutoTrack = options.isAutoTrackLaunchEvents();
        final Activity Activity = NxAndroidHelper.getInstance().getMainActivity();
        Map<String, Object> fieldBucket = new HashMap<String, Object>();
        // Reference comparison with the main activity instance.
        if (AutoTrack && activity == Activity) {
            if (!isFirstResume) {
                fieldBucket.put("launch_type", NxLaunchType.RESUME.toString());
            }
            else {
                fieldBucket.put("launch_type", NxLaunchType.APP_OPEN.toString());
            }
            sendEvent("launch_f", fieldBucket, null);
        }
        NxConfigurationManager.getInstance().onResume();
        NxSDKGeneratedValues.getInstance().onResume();
        // Cleared after any activity resumes, so if another activity resumes first, the main
        // activity's first resume is reported as RESUME.
        isFirstResume = false;
    }

    /**
     * Only onActivityResumed does any work; the other callbacks are empty.
     */
    private final class NxActivityManangerLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { };

        @Override
        public void onActivityStarted(Activity activity) { };

        @Override
        public void onActivityResumed(Activity activity) {
            onResumeUpdate(activity);
        };

        @Override
        public void onActivityPaused(Activity activity) { };

        @Override
        public void onActivityStopped(Activity activity) { };

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { };

        @Override
        public void onActivityDestroyed(Activity activity) { };
    }
}
