/*
 * Builds a POST to /sdk/requestResetPasswordNPAA.nx that carries only the user ID, with COMMON
 * crypto both ways and the reply parsed as NXToyEnterResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyEnterResult;

public class NXToyRequestResetPasswordNPAARequest extends NXToyBoltRequest
{
    public NXToyRequestResetPasswordNPAARequest(String userID)
    {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/requestResetPasswordNPAA.nx");

        encryptType = NXToyCryptoType.COMMON;
        decryptType = NXToyCryptoType.COMMON;

        super.setRequestHeader();

        HashMap<String, Object> messageBody = new HashMap<>();
        // The ID is sent exactly as passed; this request adds no npsn header, no device details
        // and no password handling.
        messageBody.put("userID", userID);

        super.setMessageBody(messageBody);

        super.setResultClass(NXToyEnterResult.class);
    }
}
