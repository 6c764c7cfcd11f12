/*
 * Carries the phone number policy reply with the same shape as the e-mail one: the inherited error
 * fields, and a ResultSet that holds the subscription flag and one NXPPolicy.
 */
package kr.co.callalin.npaccount.auth.result;

import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * The phone number collection policy: whether the user subscribed (1) or not, and the policy.
 */
public class NXToyPhoneNumberPolicyResult extends NXToyResult {
    public NXToyPhoneNumberPolicyResult() {
    }

    public NXToyPhoneNumberPolicyResult(int errorCode, String errorText) {
        super(errorCode, errorText);
    }

    public NXToyPhoneNumberPolicyResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail);
    }

    public ResultSet result = new ResultSet();

    public class ResultSet extends NXClassInfo {
        /**
         * Java gives this int the default 0, so until it is set it reads as not subscribed.
         */
        public int isSubscription;
        public NXPPolicy policy;
    }
}
