/*
 * Builds a POST request that submits a birth value together with an mcc and mnc pair for the funds
 * settlement policy, with NPSN crypto both ways.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;

public class NXToyPutFundsSettlementPolicyRequest extends NXToyBoltRequest
{
    public NXToyPutFundsSettlementPolicyRequest(int mcc, int mnc,
                                                String birth
    )
    {
        super();

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/putFundsSettlementPolicy.nx");
        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;
        super.setRequestHeader();

        HashMap<String, Object> messageBody = new HashMap<>();

        messageBody.put("mcc", mcc);
        messageBody.put("mnc", mnc);
        // birth is a string passed through as is, so the caller decides its format; mcc and mnc go
        // in as boxed Integers, as in the policy list and policy requests.
        messageBody.put("birth", birth);

        super.setMessageBody(messageBody);

        super.setResultClass(NXToyFundsSettlementPolicyResult.class);
    }
}
