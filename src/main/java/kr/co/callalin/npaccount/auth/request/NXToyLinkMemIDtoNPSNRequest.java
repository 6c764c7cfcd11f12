/*
 * Builds a POST request that links a member id of a given member type to the NPSN, with NPSN
 * crypto both ways and a two-field body.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyLinkMemIDtoNPSNResult;

public class NXToyLinkMemIDtoNPSNRequest extends NXToyBoltRequest
{

    public NXToyLinkMemIDtoNPSNRequest(String strmemId, int memType)
    {
        super();
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/linkMemIDtoNPSN.nx");

        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;
        super.setRequestHeader();

        HashMap<String, Object> messageBody = new HashMap<>();

        messageBody.put("memID", strmemId);
        // memType is boxed to an Integer while memID stays a string; the recover-user request
        // sends memType under the same key.
        messageBody.put("memType", memType);

        super.setMessageBody(messageBody);

        super.setResultClass(NXToyLinkMemIDtoNPSNResult.class);
    }
}
