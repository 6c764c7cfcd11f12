package com.callalin.platform.store;

/**
 * Thrown when NexonStore is used wrongly: a missing argument, a missing manifest permission or
 * setting, or a call before initialize.
 */
public class NexonStoreException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it.
     */
    public NexonStoreException(String message) {
        super(message);
    }
}
