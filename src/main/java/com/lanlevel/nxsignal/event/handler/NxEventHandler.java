/*
 * Buffers analytics events in a priority queue, persists them to a file and sends them to the
 * server in batches. Each incoming event is queued, saved, and may cause EventFlush tasks to be
 * added to a serial dispatch queue: when its type is a trigger, when the queue reaches the
 * configured threshold, or when no task is pending. An EventFlush polls up to the per-batch limit,
 * moves those events into the in-flight list and posts them as one JSON body. The HTTP callbacks
 * then either put the batch back into the priority queue on server errors or drop it, and save
 * both collections again. start must be called before isEnabled can report true.
 */
package com.lanlevel.nxsignal.event.handler;

import com.lanlevel.nxsignal.NxActivityManager;
import com.lanlevel.nxsignal.adapters.NxAdapter;
import com.lanlevel.nxsignal.config.NxAdapterConfiguration;
import com.lanlevel.nxsignal.config.NxAnalyticsConfiguration;
import com.lanlevel.nxsignal.config.NxClientAnalyticsConfig;
import com.lanlevel.nxsignal.config.NxConfigurationManager;
import com.lanlevel.nxsignal.event.NxEvent;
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
import com.lanlevel.nxsignal.utils.NxUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NxEventHandler extends NxAdapter implements NxHttpTaskHandler,
                                                            NxStorageSaveTaskHandler,
                                                            NxStorageLoadTaskHandler {
    private static String TAG = "NxEventHandler";
    private static String ADAPTER_CONFIG_KEY = "nxsignal";

    /**
     * Used only as the initial capacity of the two collections; a PriorityBlockingQueue grows past
     * it, so it does not cap the number of queued events.
     */
    public final static int MAX_QUEUE_SIZE = 200;
    /**
     * One file, written by saveEvents and read by loadEvents.
     */
    private static final String FILE_PATH = "NxEvents.json";
    private static final String KEY_INFLIGHT = "inflight";
    private static final String KEY_QUEUE = "queue";
    /**
     * The queue identifier to be used when creating dispatch queues.
     */
    public final static String kInternalQueueName = "io.Nexon.EventHandler.queue";
    /**
     * Fallback for time_till_batch_sending_to_server, not for send_cooldown, which falls back to
     * 1.
     */
    public static final int kDefaultCooldownTime = 60; // seconds
    /**
     * The NXSignal payload version 
     */
    private static final int NX_PAYLOAD_VERSION = 1;
    /**
     * False until start is called; only read by isEnabled.
     */
    private boolean enabled;
    /**
     * Events waiting to be sent, polled lowest priority number first.
     */
    private PriorityBlockingQueue<NxEvent> priorityQueue;
    /**
     * Events taken by a flush and posted but not yet answered; they are saved with the queue so a
     * restart can resend them.
     */
    private List<NxEvent> inFlight;
    /**
     * Serial queue that runs EventFlush tasks one at a time.
     */
    private DispatchQueue eventQueue;

    /**
     * Creates a new NxEventHandler.
     * 
     */
    public NxEventHandler() {
        adapterName = ADAPTER_CONFIG_KEY;
        // Compares priorities in ascending order, so an event with priority 1 is polled before one
        // with priority 3; equal priorities have no guaranteed order.
        priorityQueue = new PriorityBlockingQueue<NxEvent>(MAX_QUEUE_SIZE,
                new Comparator<NxEvent>(){
                    @Override
                    public int compare(NxEvent lhs, NxEvent rhs) {
                        Integer l1 = lhs.getPriority();
                        Integer r1 = rhs.getPriority();
                        return l1.compareTo(r1);
                    }
        
                }
        );
        // Synchronized wrapper so single add and remove calls from flush tasks and HTTP callbacks
        // do not interleave.
        inFlight = Collections.synchronizedList(new ArrayList(MAX_QUEUE_SIZE));
        
        NxAdapterConfiguration adapterConfiguration = NxConfigurationManager.getInstance()
                .getAnalyticsConfiguration().getAdapterConfig(getAdapterName());
        // Config gives seconds and the dispatch queue takes milliseconds: 60 becomes 60000. Read
        // once here, so later config changes do not alter it.
        long timeTillBatchSending = getTimeTillBatchSending(adapterConfiguration) * 1000L;
        
        this.eventQueue = DispatchQueue.getQueueWithKey(kInternalQueueName,
                                                        DispatchQueue.DrainStrategy.SERIAL,
                                                        timeTillBatchSending);
        // event queue should begin processing in the unpaused state
        this.eventQueue.setPauseState(false);
    }

    /**
     * Begins processing internally queued up events.
     * 
     */
    @Override
    public void start() {
        // Events passed to event are queued even before this runs, since event does not check the
        // flag.
        this.enabled = true;
    }

    /**
     * Performs a composite check against the configuration and the state of
     *  this class to decide if we are currently in a state to handle an event.
     * 
     * @return true if the current state is suitable for us to 
     * handle this event.
     */
    @Override
    public boolean isEnabled() {
        NxAnalyticsConfiguration wholeConfig = NxConfigurationManager.getInstance()
            .getAnalyticsConfiguration();
        NxClientAnalyticsConfig clientConfig = wholeConfig.getClientConfig();
        NxAdapterConfiguration nxEHConfig = wholeConfig.getAdapterConfig(ADAPTER_CONFIG_KEY);
        // All four must hold: started, a client config present, an adapter config under the
        // nxsignal key present, and that adapter config enabled.
        return (this.enabled && clientConfig != null && nxEHConfig != null &&
                nxEHConfig.isEnabled() );
    }

    /**
     * Receives an event which needs to be process and potentially batch sent.
     * 
     * @param event The event we should process.
     */
    @Override
    public void event(NxEvent event){
        event(event, true);
    }
    
    /**
     * saveEvent is false only when events are replayed from the file, which avoids rewriting the
     * file once per loaded event.
     */
    private void event(NxEvent event, boolean saveEvent) {
        NxLogger.verbose(TAG, "[event] Received event. Adding to queue.");
        NxLogger.verbose(TAG, "[event] Details of event:\n" + event.toString());

        priorityQueue.add(event);
        if (saveEvent) {
            // Saved after the add so the file already contains the new event.
            saveEvents();
        }
        // force event processing if this event is defined as trigger event type.
        NxAnalyticsConfiguration wholeConfig = NxConfigurationManager.getInstance()
            .getAnalyticsConfiguration();
        NxAdapterConfiguration adapterConfig = wholeConfig.getAdapterConfig(ADAPTER_CONFIG_KEY);
        // A trigger event queues a new flush task and forces the queue to drain now instead of
        // waiting.
        if (isFlushTrigger(adapterConfig, event.getEventType())) {
            queueEventFlush();
            eventQueue.flush();
        }
        // we have reached the max amount of queued up events.
        if (priorityQueue.size() >= getFlushMaxQueue(adapterConfig)) {
            int numberOfTasks = eventQueue.count();
            int maxEventsPerBatch = getEventsPerSend(adapterConfig);
            
            // Example: 45 queued, 20 per batch and no pending tasks adds tasks until 20 times the
            // count is at least 45, that is three tasks. Ending the loop relies on each added task
            // raising count by one.
            while (maxEventsPerBatch * numberOfTasks < priorityQueue.size()) {
                queueEventFlush();
                numberOfTasks = eventQueue.count();
            }
            // flush the tasks if we have added any in the while loop.
            eventQueue.flush();
            
        }
        // No other tasks being processed so we
        // should manually add a flush to the queue.
        if (eventQueue.isEmpty()) {
            queueEventFlush();
        }    
        NxLogger.verbose(TAG, "[event] Queue Stats:");
        printQueueCounts();
    }

    private void queueEventFlush() {
        NxAnalyticsConfiguration wholeConfig = NxConfigurationManager.getInstance()
            .getAnalyticsConfiguration();
        NxAdapterConfiguration adapterConfiguration = wholeConfig.getAdapterConfig(ADAPTER_CONFIG_KEY);
        // Configuration is read again for every task, so changed settings apply to tasks queued
        // afterwards.
        EventFlush flush = new EventFlush(this.getFlushMaxQueue(adapterConfiguration),
                this.getEventsPerSend(adapterConfiguration),
                this.getSendCooldown(adapterConfiguration), 
                this);
        eventQueue.add(flush);
    }

    /**
     * Saves the current queues of events.
     */
    public void saveEvents() {
        NxStorage storage = NxStorage.getInstance();
        // Only starts the save; the JSON written to the file is built in
        // handleSuccessfulSaveTaskCallback.
        storage.saveToFile(FILE_PATH, this);
    }

    /**
     * Loads up existing events which had not yet been successfully
     * processed, if there were any.
     */
    public void loadEvents() {
        NxStorage storage = NxStorage.getInstance();
        // The file content is parsed and replayed in handleSuccessfulLoadTaskCallback.
        storage.loadFromFile(FILE_PATH, this, null);

    }

    @Override    
    public void handleSuccessfulHttpTaskCallback(NxHttpTask httpTask) {
        NxLogger.verbose(TAG, "[handleSuccessfulHttpTaskCallback] Event successfully sent.");
        NxLogger.verbose(TAG, "[handleSuccessfulHttpTaskCallback] Status Code: %d", httpTask.getStatusCode());
        NxLogger.verbose(TAG, "[handleSuccessfulHttpTaskCallback] Body Response: %s",
                httpTask.getStringBody());
        
        // The list of events that createPayload passed to sendPostJson for this request.
        List<NxEvent> payload = (List<NxEvent>) httpTask.getCompanionData();
        // if status code is 500 or greater, there was an issue on the server.
        if (httpTask.getStatusCode() >= 500) {
            /* Add the events from the current batch back into the priority
               queue so that when we try again we will process them.
            */
            for (NxEvent event : payload) {
                priorityQueue.add(event);
                inFlight.remove(event);
            }
        } else {
            // Any status below 500 ends the batch here: 200 is success, anything else is logged,
            // and either way the events are not resent.
            if (httpTask.getStatusCode() != 200) {
                NxLogger.error(TAG, "[handleSuccessfulHttpTaskCallback] Got %s " +
                    "response when sending events to %s so " + 
                    "events have been dropped and will not be resent",
                    httpTask.getStatusCode(), httpTask.getTaskUrl());
            }
            // remove them from inflight; they will not be resent
            inFlight.removeAll(payload);
        }
        // Saves so the file matches the new in-flight and queue contents.
        saveEvents();
        NxLogger.verbose(TAG, "[handleSuccessfulHttpTaskCallback] Queue Stats:");
        printQueueCounts();
    }

    @Override
    public void handleSuccessfulSaveTaskCallback(NxStorageSaveTask task) {
        try {
            JSONObject saving = new JSONObject();
            // Works on array copies, so events added or removed meanwhile do not disturb the
            // loops.
            Object[] events = inFlight.toArray();
            JSONArray saveInflight = new JSONArray();
            int index;
            for (index = 0; index < events.length; index++) {
                // The load callback reads each element with getString and parses it through
                // NxEvent's JSON constructor, so the stored form must be the JSON text of
                // NxEvent.toString.
                saveInflight.put((NxEvent)(events[index]));
            }
            events = priorityQueue.toArray();
            JSONArray queue = new JSONArray();
            for (index = 0; index < events.length; index++) {
                queue.put((NxEvent)(events[index]));
            }
            saving.put(KEY_INFLIGHT, saveInflight);
            // File layout is one object with an inflight array and a queue array.
            saving.put(KEY_QUEUE, queue);

            task.saveString(saving.toString());
        } catch (JSONException ex) {
            Logger.getLogger(NxEventHandler.class.getName()).log(Level.SEVERE, null, ex);
            NxLogger.error(TAG, "[handleSuccessfulSaveTaskCallback] Saving events to " +
                    "storage error occurred. %s", ex.getMessage());
        }
    }

    @Override
    public void handleSuccessfulLoadTaskCallback(NxStorageLoadTask task) {
        
        // Null means nothing readable was stored, and nothing is loaded.
        String rawSavedFile = task.getStringValue("UTF8");
        if (rawSavedFile != null) {
            try {
                JSONObject saving = new JSONObject(rawSavedFile);
                JSONArray saveInFlight = saving.getJSONArray(KEY_INFLIGHT);
                JSONArray queue = saving.getJSONArray(KEY_QUEUE);
                // Make the inflight empty if nothing was saved
                if (saveInFlight == null) {
                    saveInFlight = new JSONArray();
                }
                if (queue == null) {
                    queue = new JSONArray();
                }
                NxLogger.verbose(TAG, "[handleSuccessfulLoadTaskCallback] " +
                        "To be loaded %d in flight and %d priority queue from storage.", 
                        saveInFlight.length(), queue.length());
                String jsonContent;
                JSONObject rawEvent;
                int i;
                for(i = 0; i < saveInFlight.length(); i++) {
                    jsonContent = saveInFlight.getString(i);
                    rawEvent = new JSONObject(jsonContent);
                    // Former in-flight events go back into the priority queue, not the in-flight
                    // list, so they are sent again; each replay can still queue flush tasks like a
                    // new event.
                    event(new NxEvent(rawEvent), false);
                }
                
                for(i = 0; i < queue.length(); i++) {
                    jsonContent = queue.getString(i);
                    rawEvent = new JSONObject(jsonContent);
                    event(new NxEvent(rawEvent), false);
                }
            } catch (JSONException ex) {
                // Events parsed before the failing element stay queued; the rest of the file is
                // skipped.
                Logger.getLogger(NxEventHandler.class.getName()).log(Level.SEVERE, null, ex);
                NxLogger.error(TAG, "[handleSuccessfulLoadTaskCallback] " + 
                        "Error loading storage file %s", ex.getMessage());
            }
        }
    }


    /**
     * This method will handle any bad http requests.
     *
     * @param httpTask The httpTask which has failed. This httpTask
     * should contain the context of the failure as well.
     */
    @Override
    public void handleFailedHttpTaskCallback(NxHttpTask httpTask) {
        NxLogger.error(TAG, "[handleFailedHttpTaskCallback] Failed");
        NxLogger.error(TAG, "[handleFailedHttpTaskCallback] Status Code: %d", 
                httpTask.getStatusCode());
        
        int statusCode = httpTask.getStatusCode();
        List<NxEvent> payload = (List<NxEvent>) httpTask.getCompanionData();
        NxLogger.verbose(TAG, "[handleFailedHttpTaskCallback] Number of events in payload %d",
                payload.size());
        // Only 5XX statuses put the batch back; every other failure drops it.
        if (500 <= statusCode && statusCode < 600) {
            NxLogger.verbose(TAG, 
                "[handleFailedHttpTaskCallback] Storing in flights back into the priority queue."
            );
            // Removing before adding keeps an event from appearing twice if part of the batch is
            // already back in the queue.
            priorityQueue.removeAll(payload);
            priorityQueue.addAll(payload);
            inFlight.removeAll(payload);
            NxLogger.verbose(TAG, 
                "[handleFailedHttpTaskCallback] Stopping further event queue tasks from running " +
                "due to 5XX errors."
            );
            // Drops pending flush tasks so no further batches are sent now; the next call to event
            // finds the queue empty and queues a fresh flush.
            eventQueue.clear();
        } else {
            NxLogger.verbose(TAG, 
                "[handleFailedHttpTaskCallback] Dropping current batch of in flight events."
            );
            // The batch is discarded and will not be resent.
            inFlight.removeAll(payload);
        }
        
        // Persists the changed collections, including events just put back.
        saveEvents();
        NxLogger.verbose(TAG, "[handleFailedHttpTaskCallback] Queue Stats:");
        printQueueCounts();
    }

    @Override
    public void handleFailedSaveTaskCallback(NxStorageSaveTask task) {
        NxLogger.error(TAG, "[handleFailedSaveTaskCallback] Task %s failed.", task.getLocalPath());
    }

    @Override
    public void handleFailedLoadTaskCallback(NxStorageLoadTask task) {
        NxLogger.error(TAG, "[handleFailedLoadTaskCallback] Task %s failed.", task.getLocalPath());
    }

    private void printQueueCounts() {
        NxLogger.verbose(TAG, "[printQueueCounts] eventQueue count: %d", eventQueue.count());
        NxLogger.verbose(TAG, "[printQueueCounts] priorityQueue count: %d", priorityQueue.size());
        NxLogger.verbose(TAG, "[printQueueCounts] inFlight count: %d", inFlight.size());
    }

    /*
     Grabs the maximum number of events which should be contained in the
     queue before we should process this batch.
     */
    private int getFlushMaxQueue(NxAdapterConfiguration adapterConfig) {
        // Read from the event_processing_triggers object of the adapter's configuration data.
        JSONObject eventProcessingTriggerJson =
                (JSONObject) adapterConfig.getConfigurationData().get("event_processing_triggers");
        String key = "number_of_events_in_queue_flush_threshold";
        // Used when the key is missing or not an int.
        int flushThreshold = 20; //Default Backup.
        try {
            flushThreshold= eventProcessingTriggerJson.getInt(key);
        } catch (JSONException e) {
            NxLogger.error(TAG, "[getFlushMaxQueue] Error " +
                            "obtaining %s due to %s. Using default value %d",
                   key, e.getMessage(), flushThreshold);
        }
        return flushThreshold;
    }

    /*
    Calculates if an event of the provided event type is a trigger to 
    initiate an event flush so the current queue is sent out in a batch
    request.
    */
    private boolean isFlushTrigger(NxAdapterConfiguration adapterConfig, String eventType) {
        JSONObject eventProcessingTriggerJson =
                (JSONObject) adapterConfig.getConfigurationData().get("event_processing_triggers");
        
        String key = "trigger_events";
        JSONArray eventTriggersJson = null;
        try {
            // On a missing key the error is only logged and the null array is passed on.
            eventTriggersJson = eventProcessingTriggerJson.getJSONArray(key);
        } catch (JSONException e) {
            NxLogger.error(TAG, "[isFlushTrigger] Error obtaining %s from JSONObject.",
                    key);
        }
        
        List triggers = NxUtils.convertJSONArrayToList(eventTriggersJson);
        Set<String> triggerEvents = new HashSet<>(triggers);
        // Exact, case-sensitive match of the event type against the configured list.
        return triggerEvents.contains(eventType);
    }

    /*
    Max number of events allowed to be send at one time.
    */
    private int getEventsPerSend(NxAdapterConfiguration adapterConfig) {
        // No fallback here: the value must be stored as an Integer under
        // max_events_per_batch_send.
        int maxEventsPerBatch = (int) adapterConfig.getConfigurationData().get("max_events_per_batch_send");
        return maxEventsPerBatch;
    }

    private int getTimeTillBatchSending(NxAdapterConfiguration adapterConfig) {
        JSONObject eventProcessingTriggerJson =
                (JSONObject) adapterConfig.getConfigurationData().get("event_processing_triggers");
        int timeTillBatchSendingSeconds = kDefaultCooldownTime; // Default Backup
        String key = "time_till_batch_sending_to_server";
        try {

            // Seconds; the constructor converts them to milliseconds.
            timeTillBatchSendingSeconds = eventProcessingTriggerJson.getInt(key);
        } catch (JSONException e) {
            NxLogger.error(TAG, "[getTimeTillBatchSending] Error obtaining %s " +
                    "due to %s Using default value %d",
                    key, e.getMessage(), timeTillBatchSendingSeconds);
        }
        return timeTillBatchSendingSeconds;
    }

    private int getSendCooldown(NxAdapterConfiguration adapterConfig) {
        JSONObject eventProcessingTriggerJson =
                (JSONObject) adapterConfig.getConfigurationData().get("event_processing_triggers");
        // Used when send_cooldown is missing or not an int.
        int sendCooldownSeconds = 1; //Default Backup.
        String key = "send_cooldown";
        try {
            sendCooldownSeconds = eventProcessingTriggerJson.getInt(key);
        } catch (JSONException e) {
            NxLogger.error(TAG, "[getSendCooldown] Error obtaining %s " +
                    "due to %s Using default value %d",
                    key, e.getMessage(), sendCooldownSeconds);
        }
        return sendCooldownSeconds;
    }    

    /**
     * One batch send, run on the serial dispatch queue; settings are fixed when the task is
     * created by queueEventFlush.
     */
    private class EventFlush implements Runnable {

        int maxQueueSize;
        int maxEventsPerSend;
        int cooldownSeconds;
        /**
         * Receives the HTTP callbacks for this batch.
         */
        NxEventHandler handler;

        EventFlush(int maxQueueSize, int maxEventsPerSend, int cooldownSeconds,
                                                    NxEventHandler handler) {
            this.cooldownSeconds = cooldownSeconds;
            this.maxEventsPerSend = maxEventsPerSend;
            this.maxQueueSize = maxQueueSize;
            this.handler = handler;
        }

        @Override
        public void run() {
            /* create the payload to be sent by starting with the first event
            in the priority queue.
            */
            createPayload();
        }

        private void createPayload() {
            NxLogger.verbose(TAG, "[createPayload] Starting the payload creation.");
            List<NxEvent> currentPayload = new ArrayList<>(maxEventsPerSend);
            JSONArray jsonArray = new JSONArray();
            // populate the currentPayload from the priorityQueue
            for (int i = 0; i < maxEventsPerSend; i++) {
                // Poll removes the event from the queue; null means it is empty, which ends the
                // batch early.
                NxEvent currentEvent = priorityQueue.poll();
                if (currentEvent == null) {
                    break;
                }
                // Moved to in-flight before sending, so a save during the request still holds the
                // event.
                inFlight.add(currentEvent);
                currentPayload.add(currentEvent);
                jsonArray.put(currentEvent.toEventJSON());
            }
            
            NxHttpService http = NxHttpService.getInstance();
            NxAnalyticsConfiguration wholeConfig = NxConfigurationManager.getInstance()
            .getAnalyticsConfiguration();
            NxClientAnalyticsConfig clientConfig = wholeConfig.getClientConfig();

            String environment = NxActivityManager.getInstance().getNxSignalOptions().getEnvironment();
            String appId = (String) clientConfig.getConfigValue("app_id");
            String url = clientConfig.getApiUrl(environment);
            // Appended with no separator, so the configured base URL must end with one.
            String fullUrl = url + "api/raw";

            JSONObject eventBatchJson = new JSONObject();
            try {
                // Body keys: nxa holds the app id, nxenv the environment, e the array of
                // short-name events and nxv the payload version. On a JSON error the keys already
                // put are still sent.
                eventBatchJson.put("nxa", appId);
                eventBatchJson.put("nxenv", environment);
                eventBatchJson.put("e", jsonArray);
                eventBatchJson.put("nxv", NX_PAYLOAD_VERSION);
            } catch (JSONException e) {
                NxLogger.error(TAG, "[createPayload] Error creating JSONObject of batched events. " + e.getMessage());
            }
            String jsonPayload = eventBatchJson.toString();
            
            NxLogger.verbose(TAG, "[createPayload] Payload:\n %s", jsonPayload);
            // currentPayload travels with the request and comes back as companion data in the
            // success or failure callback.
            http.sendPostJson(fullUrl, jsonPayload, this.handler, currentPayload);
        }

    }
}
