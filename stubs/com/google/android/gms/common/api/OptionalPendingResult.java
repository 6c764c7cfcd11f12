// Stand-in for Google Play services' com.google.android.gms.common.api.OptionalPendingResult
// (play-services-base, Google Maven only).
package com.google.android.gms.common.api;

/**
 * No isDone or get, unlike the library.
 */
public class OptionalPendingResult<R> extends PendingResult<R> {
    public OptionalPendingResult(R result) {
        super(result);
    }
}
