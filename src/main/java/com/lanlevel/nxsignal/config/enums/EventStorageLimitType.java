package com.lanlevel.nxsignal.config.enums;

/**
 * Defines what Event Storage Limit Type can be set for the event storage setting.
 *
 *
 */
public enum EventStorageLimitType{
    /**
     * Events are limited by a set number of stored events.
     */
    LimitTypeEventCount,
    /**
     * Events are limited by a set number of bytes that can be consumed on the user's device.
     */
    LimitTypeFileSize,
    /**
     * Events are not limited.
     */
    LimitTypeNone
}
