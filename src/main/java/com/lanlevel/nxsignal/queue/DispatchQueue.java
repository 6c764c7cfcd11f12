package com.lanlevel.nxsignal.queue;

import com.lanlevel.nxsignal.logging.NxLogger;
import com.lanlevel.nxsignal.utils.NxUtils;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * A named task queue drained by its own background thread. A queue starts paused and runs
 * nothing until setPauseState(false). A queue made with a delay holds each task for that many
 * milliseconds after it was added, unless flush() is called, which releases every task queued so
 * far at once.
 */
public class DispatchQueue {

    private static final String TAG = "DispatchQueue";

    /**
     * How queued tasks are run: SERIAL runs them one at a time in the order they were added.
     */
    public enum DrainStrategy {
        SERIAL
    }

    /**
     * One queue per key for the whole process; a later call with another delay still gets the
     * queue made first, with its first delay.
     */
    private static final Map<String, DispatchQueue> queues = new HashMap<String, DispatchQueue>();

    private final String key;
    private final long delayMillis;
    private final Deque<Entry> tasks = new ArrayDeque<Entry>();
    private boolean paused = true;
    /**
     * startWorker() makes it only while this is null, so each queue has at most one worker,
     * started by the first add().
     */
    private Thread worker = null;

    /**
     * Returns the queue with this key, creating it on first use; later calls get the same queue.
     */
    public static DispatchQueue getQueueWithKey(String key, DrainStrategy strategy) {
        return getQueueWithKey(key, strategy, 0L);
    }

    public static DispatchQueue getQueueWithKey(String key, DrainStrategy strategy, long delayMillis) {
        synchronized (queues) {
            DispatchQueue queue = queues.get(key);
            if (queue == null) {
                queue = new DispatchQueue(key, delayMillis);
                queues.put(key, queue);
            }
            return queue;
        }
    }

    private DispatchQueue(String key, long delayMillis) {
        this.key = key;
        this.delayMillis = delayMillis;
    }

    public synchronized void add(Runnable task) {
        // Example: with a 5000 ms delay, a task added at time 1000 is due at 6000.
        tasks.addLast(new Entry(task, System.currentTimeMillis() + delayMillis));
        startWorker();
        notifyAll();
    }

    public synchronized void setPauseState(boolean paused) {
        this.paused = paused;
        notifyAll();
    }

    /**
     * @return The number of tasks waiting to run; a task that is running is not counted.
     */
    public synchronized int count() {
        return tasks.size();
    }

    public synchronized boolean isEmpty() {
        return tasks.isEmpty();
    }

    /**
     * Makes every task queued so far due now.
     */
    public synchronized void flush() {
        for (Entry entry : tasks) {
            // 0 is before any current time, so these run as soon as the queue is unpaused; tasks
            // added later keep their delay.
            entry.dueAt = 0L;
        }
        notifyAll();
    }

    /**
     * Drops every task still waiting.
     */
    public synchronized void clear() {
        tasks.clear();
    }

    private void startWorker() {
        if (worker == null) {
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    drain();
                }
            }, key);
            worker.setDaemon(true);
            worker.start();
        }
    }

    private void drain() {
        while (true) {
            Runnable task;
            synchronized (this) {
                try {
                    // Only the head is checked: with one delay per queue, and flush() zeroing
                    // every entry, dueAt never decreases along the deque.
                    while (paused || tasks.isEmpty() || tasks.peekFirst().dueAt > System.currentTimeMillis()) {
                        if (paused || tasks.isEmpty()) {
                            wait();
                        } else {
                            // At least 1 ms, because wait(0) would wait with no time limit.
                            wait(Math.max(1L, tasks.peekFirst().dueAt - System.currentTimeMillis()));
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the worker.
                    return;
                }
                // Taken under the lock but run outside it, so add(), flush() and pausing do not
                // wait for a running task.
                task = tasks.pollFirst().task;
            }
            try {
                // Only RuntimeException is caught; an Error ends the worker.
                task.run();
            } catch (RuntimeException e) {
                // One failing task must not stop the queue.
                NxLogger.error(TAG, "[%s] Task failed: %s", key, NxUtils.getStackTraceAsString(e));
            }
        }
    }

    private static final class Entry {
        private final Runnable task;
        /**
         * Not final because flush() rewrites it; read and written only under the queue's lock.
         */
        private long dueAt;

        private Entry(Runnable task, long dueAt) {
            this.task = task;
            this.dueAt = dueAt;
        }
    }
}
