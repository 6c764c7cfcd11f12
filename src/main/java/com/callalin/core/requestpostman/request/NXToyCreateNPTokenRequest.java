package com.callalin.core.requestpostman.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.result.NXToyCreateTokenResult;

import java.util.HashMap;

/**
 * Asks for a new npToken for the session's npsn; the postman sends it when a reply reports an
 * expired token (5002) and then resends the first request.
 */
public class NXToyCreateNPTokenRequest extends NXToyBoltRequest {

    public NXToyCreateNPTokenRequest() {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/createNPToken.nx");

        // These are set before setRequestHeader, since the npparams header is encrypted with this
        // crypto type too.
        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;
        super.setRequestHeader();

        // The body is an empty map; nothing is sent beyond the header.
        super.setMessageBody(new HashMap<String, Object>());
        super.setResultClass(NXToyCreateTokenResult.class);
    }
}
