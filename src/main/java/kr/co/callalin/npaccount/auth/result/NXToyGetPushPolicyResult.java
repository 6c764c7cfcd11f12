/*
 * Carries the push receive policies reply: NXToyResult's error fields plus a ResultSet that wraps
 * one NXPPushPolicies object.
 */
package kr.co.callalin.npaccount.auth.result;

import kr.co.callalin.npaccount.push.NXPPushPolicies;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The user's push receive policies (ad, night and the game's own).
 */
public class NXToyGetPushPolicyResult extends NXToyResult {
    public NXToyGetPushPolicyResult() {
    }

    public NXToyGetPushPolicyResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXToyGetPushPolicyResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    /**
     * The ResultSet is built with the object, so result is not null after construction, while the
     * policies field inside it starts null.
     */
    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        public NXPPushPolicies policies;
    }
}
