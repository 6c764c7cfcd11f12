/*
 * Builds a POST request that checks whether a user id is already registered, with COMMON crypto
 * both ways. The reply is parsed into an email-account-registered result class.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyCheckEmailAccountRegisteredResult;

public class NXToyIsRegisteredNPAARequest extends NXToyBoltRequest
{
    public NXToyIsRegisteredNPAARequest(String strUserID)
    {
        super();
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/isRegisteredNPAA.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> messageBody = new HashMap<>();

        // The key is userID whatever the parameter is called; no trimming or validation happens
        // here.
        messageBody.put("userID", strUserID);

        super.setMessageBody(messageBody);

        super.setResultClass(NXToyCheckEmailAccountRegisteredResult.class);
    }
}
