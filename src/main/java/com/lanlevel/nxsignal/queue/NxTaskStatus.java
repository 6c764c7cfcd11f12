/*
 * Lets callers poll a queued task's progress; the storage tasks report it as a fraction such as
 * 0.25.
 */
package com.lanlevel.nxsignal.queue;

public interface NxTaskStatus {
    public float getPercentStatus();
}
