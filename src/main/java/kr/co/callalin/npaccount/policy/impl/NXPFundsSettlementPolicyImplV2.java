/*
 * Funds-settlement policy calls for V2. Reads pick the first type-3 entry from the V2 policy list
 * and fold its status to 0, 1 or 2. Writes post an NXToyPutFundsSettlementPolicyRequest carrying
 * the device MCC, MNC and birth value. Both paths answer the listener with an
 * NXToyFundsSettlementPolicyResult whose policy has type 3, and both copy the error code, text and
 * detail on failure.
 */
package kr.co.callalin.npaccount.policy.impl;

import android.content.Context;

import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.mdev.android.util.NXTelephonyUtil;
import kr.co.callalin.npaccount.auth.request.NXToyPutFundsSettlementPolicyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;
import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.policy.interfaces.NXPFundsSettlementPolicy;
import kr.co.callalin.toy.listener.NPListener;

public class NXPFundsSettlementPolicyImplV2 implements NXPFundsSettlementPolicy {

    @Override
    public void getPolicy(Context applicationContext, NPListener listener) {

        NXLog.debug("FundsSettlementPolicy V2(Get)");

        NXPPolicyManager policyManager = NXPPolicyManager.getInstance();
        // The manager fetches the V2 list; everything below runs in its callback, with the
        // GetPolicyList tag on the reply.
        policyManager.getPolicyListV2(applicationContext, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                NXLog.debug("FundsSettlementPolicy V2(Get) : result - " + result.toString());

                NXToyFundsSettlementPolicyResult fundsSettlementResult = new NXToyFundsSettlementPolicyResult(0, "", "");
                fundsSettlementResult.requestTag = NXToyRequestTag.GetPolicyList.getValue();
                fundsSettlementResult.result.policy = new NXPPolicy();
                fundsSettlementResult.result.policy.setType(3);

                // The placeholder reply is built first; with no listener it is dropped after
                // logging.
                if (listener == null) {
                    NXLog.debug("FundsSettlementPolicy V2(Get) : listener is null");
                    return;
                }

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NXLog.debug("FundsSettlementPolicy V2(Get) : error return result - " + fundsSettlementResult.toString());

                    fundsSettlementResult.errorCode = result.errorCode;
                    fundsSettlementResult.errorText = result.errorText;
                    fundsSettlementResult.errorDetail = result.errorDetail;

                    listener.onResult(fundsSettlementResult);
                    return;
                }

                // On success the result must be an NXToyGetPolicyListResult, or the cast throws. A
                // null or empty list returns code 0 with the placeholder policy.
                List<NXPPolicy> policyList = ((NXToyGetPolicyListResult) result).result.policyList;
                if (policyList == null || policyList.isEmpty()) {
                    NXLog.debug("FundsSettlementPolicy V2(Get) : policy is null");
                    listener.onResult(fundsSettlementResult);
                    return;
                }

                boolean isFundsSettlementPolicy = false;
                // Only the first type-3 entry is used and later ones are ignored; that entry
                // object itself becomes the returned policy.
                for (NXPPolicy policy : policyList) {

                    if (policy.getType() == 3) {
                        fundsSettlementResult.result.policy = policy;
                        isFundsSettlementPolicy = true;
                        break;
                    }
                }

                // Status is 0 when no type-3 entry exists, 1 when the found entry already has
                // status 1, and 2 for any other status; for example, an entry with status 0 is
                // reported as 2.
                int fundsSettlementPolicyStatus = 2;
                if (!isFundsSettlementPolicy) {
                    fundsSettlementPolicyStatus = 0;
                } else if (fundsSettlementResult.result.policy.getStatus() == 1) {
                    fundsSettlementPolicyStatus = 1;
                }

                // This writes into the entry taken from the list, so the list's own object changes
                // too.
                fundsSettlementResult.result.policy.setStatus(fundsSettlementPolicyStatus);

                NXLog.debug("FundsSettlementPolicy V2(Get) : return result - " + fundsSettlementResult.toString());

                listener.onResult(fundsSettlementResult);
            }
        });
    }

    @Override
    public void putPolicy(Context applicationContext, String birth, final NPListener listener) {

        NXLog.debug("FundsSettlementPolicy V2(Put)");

        // MCC and MNC come from the device telephony state as strings; a null string becomes 0.
        String mccString = NXTelephonyUtil.getMcc(applicationContext);
        String mncString = NXTelephonyUtil.getMnc(applicationContext);

        int mcc;
        int mnc;

        // If either string fails to parse, both fall back to 0. For example, a valid MCC with an
        // empty MNC sends 0 and 0, since parseInt rejects the empty string.
        try {
            mcc = mccString == null ? 0 : Integer.parseInt(mccString);
            mnc = mncString == null ? 0 : Integer.parseInt(mncString);
        } catch (Exception exception) {
            mcc = 0;
            mnc = 0;
        }

        // Arguments go in the order mnc, mcc, birth.
        NXToyPutFundsSettlementPolicyRequest putFundsSettlementPolicyRequest = new NXToyPutFundsSettlementPolicyRequest(mnc, mcc, birth);
        NXToyRequestPostman.getInstance().postRequest(putFundsSettlementPolicyRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                NXLog.debug("FundsSettlementPolicy V2(Put) : result - " + result.toString());

                // The response itself is cast and reused rather than copied, so it must be an
                // NXToyFundsSettlementPolicyResult. Its tag is overwritten, and any parsed policy
                // is replaced by a type-3 placeholder.
                NXToyFundsSettlementPolicyResult fundsSettlementResult = (NXToyFundsSettlementPolicyResult) result;
                fundsSettlementResult.requestTag = NXToyRequestTag.PutFundsSettlementPolicy.getValue();
                fundsSettlementResult.result.policy = new NXPPolicy();
                fundsSettlementResult.result.policy.setType(3);

                if (listener == null) {
                    NXLog.debug("FundsSettlementPolicy V2(Put) : listener is null");
                    return;
                }

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    NXLog.debug("FundsSettlementPolicy V1(Put) : error return Result - " + fundsSettlementResult.toString());

                    fundsSettlementResult.errorCode = result.errorCode;
                    fundsSettlementResult.errorText = result.errorText;
                    fundsSettlementResult.errorDetail = result.errorDetail;

                    listener.onResult(result);
                    return;
                }

                NXLog.debug("FundsSettlementPolicy V2(Put) : return result - " + fundsSettlementResult.toString());

                // On success the status mirrors the isSubscription value parsed from the reply,
                // and it is set only after the log line.
                fundsSettlementResult.result.policy.setStatus(fundsSettlementResult.result.isSubscription);

                listener.onResult(fundsSettlementResult);
            }
        });
    }
}
