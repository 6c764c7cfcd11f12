package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyServiceInfoResult;

/**
 * Asks for the service's info; no arguments, COMMON crypto each way.
 */
public class NXToyGetSvcInfoRequest extends NXToyBoltRequest
{
    public NXToyGetSvcInfoRequest()
    {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getSvcInfo.nx");

        encryptType = NXToyCryptoType.COMMON;
        decryptType = NXToyCryptoType.COMMON;

        super.setRequestHeader();
        super.setMessageBody(new HashMap<String, Object>());
        super.setResultClass(NXToyServiceInfoResult.class);
    }
}
