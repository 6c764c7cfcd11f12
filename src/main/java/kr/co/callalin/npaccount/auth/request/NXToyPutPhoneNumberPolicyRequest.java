/*
 * Builds a POST request that submits a phone number for the phone number policy, with NPSN crypto
 * both ways, using the same layout as the email policy request.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;

public class NXToyPutPhoneNumberPolicyRequest extends NXToyBoltRequest
{
    public NXToyPutPhoneNumberPolicyRequest(String phoneNumber
    )
    {
        super();

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/putPhoneNumberPolicy.nx");
        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;

        super.setRequestHeader();

        HashMap<String, Object> messageBody = new HashMap<>();

        // The number is put as the caller gave it; this constructor does not normalise it or check
        // its format.
        messageBody.put("phoneNumber", phoneNumber);

        super.setMessageBody(messageBody);

        super.setResultClass(NXToyPhoneNumberPolicyResult.class);
    }
}
