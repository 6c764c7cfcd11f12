/*
 * Adapts the V1 policy calls to the funds-settlement shape: reads use the policy list fetched for
 * "purchase", and writes validate code 2502 with a birth value. Both answer the listener with a
 * fresh NXToyFundsSettlementPolicyResult whose policy has type 3. On failure they copy the error
 * code, text and detail from the underlying result. On success they fold reply codes 2503 and 2504
 * (and 2502 on read) into a status. Nothing is kept between calls: each method calls the
 * NXPPolicyManager singleton and reports back from its callback.
 */
package kr.co.callalin.npaccount.policy.impl;

import android.content.Context;

import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyValidatePolicyResult;
import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;
import kr.co.callalin.npaccount.auth.result.model.NXToyPolicy;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.policy.interfaces.NXPFundsSettlementPolicy;
import kr.co.callalin.toy.listener.NPListener;

public class NXPFundsSettlementPolicyImplV1 implements NXPFundsSettlementPolicy {
    /**
     * Used as the map key under which the birth value is passed to validatePolicy.
     */
    public static final String KEY_BIRTH_DATE_TYPE = "yyyyMM";

    @Override
    public void getPolicy(Context applicationContext, NPListener listener) {

        NXLog.debug("FundsSettlementPolicy V1(Get)");

        NXPPolicyManager policyManager = NXPPolicyManager.getInstance();
        // The manager is asked for the V1 list under the "purchase" key, and all handling below
        // runs in its callback.
        policyManager.getPolicyListV1(applicationContext, "purchase", new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                NXLog.debug("FundsSettlementPolicy V1(Get) : result - " + result.toString());

                // The default reply is built before the listener check: code 0, empty text, the
                // GetPolicy tag and a type-3 policy with no status set here.
                NXToyFundsSettlementPolicyResult fundsSettlementResult = new NXToyFundsSettlementPolicyResult(0, "", "");
                fundsSettlementResult.requestTag = NXToyRequestTag.GetPolicy.getValue();
                fundsSettlementResult.result.policy = new NXPPolicy();
                fundsSettlementResult.result.policy.setType(3);

                // With no listener, the outcome is only logged and then dropped.
                if (listener == null) {
                    NXLog.debug("FundsSettlementPolicy V1(Get) : listener is null");
                    return;
                }

                // Any non-success code is passed through with its text and detail, and the policy
                // stays the type-3 placeholder.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NXLog.debug("FundsSettlementPolicy V1(Get) : error return result - " + fundsSettlementResult.toString());

                    fundsSettlementResult.errorCode = result.errorCode;
                    fundsSettlementResult.errorText = result.errorText;
                    fundsSettlementResult.errorDetail = result.errorDetail;

                    listener.onResult(fundsSettlementResult);
                    return;
                }

                // On success the result must be an NXToyPolicyResult, or this cast throws
                // ClassCastException.
                List<NXToyPolicy> policyList = ((NXToyPolicyResult) result).result.policy;
                // A null or empty list still counts as success: the listener gets code 0 and the
                // placeholder policy.
                if (policyList == null || policyList.isEmpty()) {
                    NXLog.debug("FundsSettlementPolicy V1(Get) : policy is null");
                    listener.onResult(fundsSettlementResult);
                    return;
                }

                // Each pass replaces the whole policy, so only the last entry in the list counts.
                // Its status is 2 for codes 2502 or 2503, 1 for 2504, and 0 otherwise. The
                // replacement is given type 3 as well.
                for (NXToyPolicy policy : policyList) {
                    int policyCode = policy.code;

                    NXPPolicy fundsSettlementPolicy = new NXPPolicy();
                    fundsSettlementPolicy.setType(3);
                    int fundsSettlementPolicyStatus = 0;

                    // Only the terms of the entry are carried over; the code is used just to pick
                    // the status.
                    fundsSettlementPolicy.setTermsList(policy.terms);
                    fundsSettlementResult.result.policy = fundsSettlementPolicy;

                    // For codes 2504 then 2502, the first pass gives status 1 and the second
                    // replaces it with status 2, so 2 is returned.
                    if (policyCode == 2502 || policyCode == 2503) {
                        fundsSettlementPolicyStatus = 2;
                    } else if (policyCode == 2504) {
                        fundsSettlementPolicyStatus = 1;
                    }

                    fundsSettlementResult.result.policy.setStatus(fundsSettlementPolicyStatus);
                }
                NXLog.debug("FundsSettlementPolicy V1(Get) : return result - " + fundsSettlementResult.toString());

                listener.onResult(fundsSettlementResult);
            }
        });
    }

    @Override
    public void putPolicy(Context applicationContext, String birth, NPListener listener) {

        NXLog.debug("FundsSettlementPolicy V1(Put)");

        NXPPolicyManager policyManager = NXPPolicyManager.getInstance();

        Map<String, Object> fundsSettlementData = new HashMap<>();
        // The birth string is stored under the "yyyyMM" key exactly as passed, with no format
        // check here.
        fundsSettlementData.put(KEY_BIRTH_DATE_TYPE, birth);

        // Validation is always requested for policy code 2502, whatever the caller passes besides
        // birth.
        policyManager.validatePolicy(2502, fundsSettlementData, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                NXLog.debug("FundsSettlementPolicy V1(Put) : result - " + result.toString());

                NXToyFundsSettlementPolicyResult fundsSettlementResult = new NXToyFundsSettlementPolicyResult(0, "", "");
                fundsSettlementResult.requestTag = NXToyRequestTag.ValidatePolicy.getValue();
                fundsSettlementResult.result.policy = new NXPPolicy();
                fundsSettlementResult.result.policy.setType(3);

                if (listener == null) {
                    NXLog.debug("FundsSettlementPolicy V1(Put) : listener is null");
                    return;
                }

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NXLog.debug("FundsSettlementPolicy V1(Put) : error return Result - " + fundsSettlementResult.toString());

                    fundsSettlementResult.errorCode = result.errorCode;
                    fundsSettlementResult.errorText = result.errorText;
                    fundsSettlementResult.errorDetail = result.errorDetail;

                    listener.onResult(fundsSettlementResult);
                    return;
                }

                // On success the result must be an NXToyValidatePolicyResult. Its code picks
                // isSubscription: 2504 gives 1, 2503 gives 2, and any other code leaves the field
                // as the constructor set it.
                int fundsSettlementPolicyStatus = ((NXToyValidatePolicyResult) result).result.code;
                if (fundsSettlementPolicyStatus == 2504) {
                    fundsSettlementResult.result.isSubscription = 1;
                } else if (fundsSettlementPolicyStatus == 2503) {
                    fundsSettlementResult.result.isSubscription = 2;
                }

                NXLog.debug("FundsSettlementPolicy V1(Put) : return result - " + fundsSettlementResult.toString());

                // The status is copied from isSubscription after the log line, so the logged
                // policy does not yet show it; for example, code 2503 yields isSubscription 2 and
                // status 2.
                fundsSettlementResult.result.policy.setStatus(fundsSettlementResult.result.isSubscription);

                listener.onResult(fundsSettlementResult);
            }
        });
    }
}
