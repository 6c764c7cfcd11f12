/*
 * Carries the reply to unregistering the device's push key: the inherited error fields and a
 * ResultSet that holds the push key string.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Unregistering the device's push key.
 */
public class NXToyUnregisterPushResult extends NXToyResult {
    public NXToyUnregisterPushResult() {
    }

    public NXToyUnregisterPushResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXToyUnregisterPushResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    /**
     * The ResultSet is created with the object, so result is non-null after construction; the
     * pushKey inside it starts null.
     */
    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        public String pushKey;
    }
}
