/*
 * Carries the reply that lists the policies of the user's country as NXPPolicy objects inside the
 * nested ResultSet, next to the inherited error fields.
 */
package kr.co.callalin.npaccount.auth.result;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The policies of the user's country (getPolicyList).
 */
public class NXToyGetPolicyListResult extends NXToyResult {
    public NXToyGetPolicyListResult() {
    }

    public NXToyGetPolicyListResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXToyGetPolicyListResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        /**
         * This list is not initialised here, so it stays null until it is filled; check it before
         * iterating.
         */
        public List<NXPPolicy> policyList;
    }
}
