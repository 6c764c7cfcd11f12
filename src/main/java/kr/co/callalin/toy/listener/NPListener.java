package kr.co.callalin.toy.listener;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Receives the result of an SDK call.
 */
public interface NPListener {
    /**
     * Callers compare result.errorCode with NXToyErrorCode.SUCCESS's code before reading the rest
     * of the result.
     */
    void onResult(NXToyResult result);
}
