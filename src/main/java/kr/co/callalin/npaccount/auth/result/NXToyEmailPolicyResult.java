/*
 * Carries the e-mail policy reply: the error fields come from NXToyResult, and the payload sits in
 * the nested ResultSet. The two error constructors pass straight to the parent, and the
 * no-argument constructor sets no error fields itself.
 */
package kr.co.callalin.npaccount.auth.result;

import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The e-mail collection policy: whether the user subscribed (1) or not, and the policy.
 */
public class NXToyEmailPolicyResult extends NXToyResult {
    public NXToyEmailPolicyResult() {
    }

    public NXToyEmailPolicyResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXToyEmailPolicyResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    /**
     * This field is created with the object, so result is non-null right after construction.
     * ResultSet is an inner, non-static class, so each one is tied to this enclosing result.
     */
    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        public int isSubscription;
        public NXPPolicy policy;
    }
}
