/*
 * Builds the POST to /sdk/validateMGToken.nx, sending the given mgToken with COMMON crypto both
 * ways and parsing the reply as NXToyValidateMGTokenResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyValidateMGTokenResult;

public class NXToyValidateMGTokenRequest extends NXToyBoltRequest
{
    public NXToyValidateMGTokenRequest(String mgToken)
    {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/validateMGToken.nx");

        encryptType = NXToyCryptoType.COMMON;
        decryptType = NXToyCryptoType.COMMON;

        super.setRequestHeader();

        HashMap<String, Object> messageBody = new HashMap<>();
        // The token is the only body field; this class adds no npsn header, UUID or terms API
        // version.
        messageBody.put("mgToken", mgToken);

        super.setMessageBody(messageBody);

        super.setResultClass(NXToyValidateMGTokenResult.class);
    }
}
