/*
 * Builds a POST request that submits an email for the email policy, with NPSN crypto both ways,
 * and parses the reply into an email policy result.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;

public class NXToyPutEmailPolicyRequest extends NXToyBoltRequest
{
    public NXToyPutEmailPolicyRequest(String email
    )
    {
        super();

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/putEmailPolicy.nx");
        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;

        super.setRequestHeader();

        HashMap<String, Object> messageBody = new HashMap<>();

        // No format check is done here; an empty or null address is still put in the body.
        messageBody.put("email", email);

        super.setMessageBody(messageBody);

        super.setResultClass(NXToyEmailPolicyResult.class);
    }
}
