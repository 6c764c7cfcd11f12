/*
 * All setup happens in the constructor, so a new instance is ready to send without further calls.
 * The reply is decoded into NXToyEmailPolicyResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;

/**
 * Builds a POST to /sdk/getEmailPolicy.nx with NPSN crypto each way: the signed-in user's e-mail
 * collection policy.
 */
public class NXToyGetEmailPolicyRequest extends NXToyBoltRequest
{
    public NXToyGetEmailPolicyRequest()
    {
        super();

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getEmailPolicy.nx");
        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;

        super.setRequestHeader();

        // No parameters are sent, so the body is an empty map.
        super.setMessageBody(new HashMap<String, Object>());

        super.setResultClass(NXToyEmailPolicyResult.class);
    }
}
