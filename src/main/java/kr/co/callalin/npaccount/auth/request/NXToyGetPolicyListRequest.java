/*
 * Builds a POST request for the policy list that applies to an mcc and mnc pair. It uses NPSN
 * crypto in both directions rather than COMMON, and names the result class the reply is parsed
 * into.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;

public class NXToyGetPolicyListRequest extends NXToyBoltRequest {
    public NXToyGetPolicyListRequest(int mcc, int mnc
    ) {
        super();
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getPolicyList.nx");
        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;
        super.setRequestHeader();

        HashMap<String, Object> messageBody = new HashMap<>();

        // The int arguments are autoboxed to Integer, so the body holds numbers, not strings.
        messageBody.put("mcc", mcc);
        messageBody.put("mnc", mnc);

        super.setMessageBody(messageBody);

        super.setResultClass(NXToyGetPolicyListResult.class);
    }
}
