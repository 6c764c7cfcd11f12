/*
 * Carries the version 1 reply to registering the device's push key: the inherited error fields and
 * a ResultSet with the push key string.
 */
package kr.co.callalin.npaccount.push.result.v1;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Registering the device's push key (push version 1).
 */
public class NXToyRegisterPushResult extends NXToyResult {
    public NXToyRegisterPushResult() {
    }

    public NXToyRegisterPushResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXToyRegisterPushResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    /**
     * The ResultSet is non-null right after construction; its pushKey starts null until it is
     * filled.
     */
    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        public String pushKey;
    }
}
