/*
 * Carries the SMS acceptance reply as a single boolean in the nested ResultSet, next to the
 * inherited error fields.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * Whether the user accepts SMS (the phone number collection policy).
 */
public class NXToyGetSmsEnabledResult extends NXToyResult {
    public NXToyGetSmsEnabledResult() {
    }

    public NXToyGetSmsEnabledResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXToyGetSmsEnabledResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        /**
         * Java gives this boolean the default false, so until it is set it reads as SMS not
         * accepted.
         */
        public boolean isEnable;
    }
}
