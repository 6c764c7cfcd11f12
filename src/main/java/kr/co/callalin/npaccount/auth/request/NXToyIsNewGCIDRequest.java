/*
 * Builds a POST request that asks whether a gcId is new, with COMMON crypto both ways; the body
 * holds only that id.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyIsNewGCIDResult;

public class NXToyIsNewGCIDRequest extends NXToyBoltRequest
{
    public NXToyIsNewGCIDRequest(String gcId)
    {
        super();
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/isNewGCID.nx");

        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> messageBody = new HashMap<>();

        // The id is put unchecked, so a null or empty value is sent as given.
        messageBody.put("gcId", gcId);

        super.setMessageBody(messageBody);

        super.setResultClass(NXToyIsNewGCIDResult.class);
    }
}
