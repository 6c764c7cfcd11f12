package kr.co.callalin.npaccount.secondpassword.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.secondpassword.result.NXToyGetSecondPasswordInfoResult;

/**
 * Builds a POST to the info endpoint with an empty body; the reply, parsed as
 * NXToyGetSecondPasswordInfoResult, holds the user's state, flags, email and terms.
 */
public class NXToyGet2ndPasswordInfoRequest extends NXToyBoltRequest {

    public NXToyGet2ndPasswordInfoRequest() {
        super();

        super.setMethod(NXToyRequestMethod.POST);
        // The endpoint path is added to the request's HTTP URL.
        super.addPathToHttpURL("/sdk/get2ndPasswordInfo.nx");

        // The same NPSN crypto type is used both ways, so the request and the reply go through one
        // scheme.
        NXToyCryptoType cryptoType = NXToyCryptoType.NPSN;

        encryptType = cryptoType;
        decryptType = cryptoType;

        // Header
        super.setRequestHeader();

        // Body
        HashMap<String, Object> bodyArguments = new HashMap<>();

        // An empty map, not null, is passed; the endpoint takes no arguments.
        super.setMessageBody(bodyArguments);

        // Result class
        super.setResultClass(NXToyGetSecondPasswordInfoResult.class);
    }

}
