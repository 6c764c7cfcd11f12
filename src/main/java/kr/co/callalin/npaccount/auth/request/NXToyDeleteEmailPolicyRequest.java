/*
 * Builds a POST to the delete-email-policy endpoint for one address, NPSN-encrypted both ways and
 * parsed as NXToyEmailPolicyResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;

public class NXToyDeleteEmailPolicyRequest extends NXToyBoltRequest {

    public NXToyDeleteEmailPolicyRequest(String email) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/deleteEmailPolicy.nx");

        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;

        super.setRequestHeader();

        HashMap<String, Object> bodyArguments = new HashMap<>();
        // The address is sent unchanged; no trimming or validation happens here.
        bodyArguments.put("email", email);

        super.setMessageBody(bodyArguments);
        super.setResultClass(NXToyEmailPolicyResult.class);
    }
}
