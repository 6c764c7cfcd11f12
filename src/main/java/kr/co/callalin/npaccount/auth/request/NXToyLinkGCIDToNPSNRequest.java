/*
 * Builds a POST request that links a gcId to the NPSN, with a body holding only that id. Unlike
 * the isNewGCID request, it uses NPSN crypto both ways instead of COMMON.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyLinkGCIDToNPSNResult;

public class NXToyLinkGCIDToNPSNRequest extends NXToyBoltRequest
{

    public NXToyLinkGCIDToNPSNRequest(String strgcId)
    {
        super();
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/linkGCID2NPSN.nx");

        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;
        super.setRequestHeader();

        HashMap<String, Object> messageBody = new HashMap<>();

        // Same gcId key as the isNewGCID and gcId migration requests.
        messageBody.put("gcId", strgcId);

        super.setMessageBody(messageBody);

        super.setResultClass(NXToyLinkGCIDToNPSNResult.class);
    }
}
