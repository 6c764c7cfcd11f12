/*
 * Stamp API error carrying a code, message and description; only this package can construct it.
 */
package com.callalin.platform.store.billing.api;

public class StampApiError extends com.callalin.platform.store.billing.Error {
    StampApiError(int code, String message, String description) {
        super(code, message, description);
    }
}
