/*
 * Mirrors the e-mail policy request with its own path, and decodes the reply into
 * NXToyPhoneNumberPolicyResult. A new instance needs no further configuration before it is sent.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;

/**
 * Builds a POST to /sdk/getPhoneNumberPolicy.nx with NPSN crypto each way: the signed-in user's phone number
 * collection policy.
 */
public class NXToyGetPhoneNumberPolicyRequest extends NXToyBoltRequest
{
    public NXToyGetPhoneNumberPolicyRequest()
    {
        super();

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getPhoneNumberPolicy.nx");
        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;

        super.setRequestHeader();

        // The body is an empty map because the request carries no parameters of its own.
        super.setMessageBody(new HashMap<String, Object>());

        super.setResultClass(NXToyPhoneNumberPolicyResult.class);
    }
}
