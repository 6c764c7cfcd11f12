/*
 * Builds a POST request for one policy of a given type for an mcc and mnc pair, with NPSN crypto
 * both ways. The public TYPE_POLICY constants are the type values offered to callers, but the
 * constructor does not check that the type argument is one of them.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyPolicyResult;

public class NXToyGetPolicyRequest extends NXToyBoltRequest {
    /**
     * Values offered for the type argument; any other string, null included, is still put in the
     * body unchanged.
     */
    public final static String TYPE_POLICY_SIGNUP = "signup";
    public final static String TYPE_POLICY_SIGNIN = "signin";
    public final static String TYPE_POLICY_PURCHASE = "purchase";
    public final static String TYPE_POLICY_TERMS = "terms";

    public NXToyGetPolicyRequest(int mcc, int mnc,
                                String type
    ) {
        super();
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getPolicy.nx");
        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;
        super.setRequestHeader();

        HashMap<String, Object> messageBody = new HashMap<>();

        messageBody.put("mcc", mcc);
        messageBody.put("mnc", mnc);
        // mcc and mnc are boxed Integers as in the policy list request, while type is sent as a
        // string.
        messageBody.put("type", type);

        super.setMessageBody(messageBody);

        super.setResultClass(NXToyPolicyResult.class);
    }
}
