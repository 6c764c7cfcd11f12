/*
 * Builds a POST to the delete-phone-number-policy endpoint for one number, NPSN-encrypted both
 * ways and parsed as NXToyPhoneNumberPolicyResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;

public class NXToyDeletePhoneNumberPolicyRequest extends NXToyBoltRequest {

    public NXToyDeletePhoneNumberPolicyRequest(String phoneNumber) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/deletePhoneNumberPolicy.nx");

        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;

        super.setRequestHeader();

        HashMap<String, Object> bodyArguments = new HashMap<>();
        // The number is sent as the string given, so any formatting the server expects must be
        // applied by the caller.
        bodyArguments.put("phoneNumber", phoneNumber);

        super.setMessageBody(bodyArguments);
        super.setResultClass(NXToyPhoneNumberPolicyResult.class);
    }
}
