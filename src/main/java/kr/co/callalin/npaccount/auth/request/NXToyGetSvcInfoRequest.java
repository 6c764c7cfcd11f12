/*
 * Builds a parameterless POST whose reply is decoded into NXToyServiceInfoResult. Method, path,
 * crypto, headers and body are all fixed in the constructor.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyServiceInfoResult;

/**
 * Asks for the service's information (the nxcom sign-up pages read its nxkATL); no parameters.
 */
public class NXToyGetSvcInfoRequest extends NXToyBoltRequest {

    public NXToyGetSvcInfoRequest() {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getSvcInfo.nx");

        // Uses COMMON crypto each way, unlike the account requests in this package, which use
        // NPSN.
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;

        super.setRequestHeader();

        super.setMessageBody(new HashMap<String, Object>());
        super.setResultClass(NXToyServiceInfoResult.class);
    }
}
