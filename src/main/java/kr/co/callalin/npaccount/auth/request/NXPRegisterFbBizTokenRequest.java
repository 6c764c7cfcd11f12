/*
 * Builds a POST that registers a Facebook business token for a Facebook ID, NPSN-encrypted both
 * ways and parsed as NXPRegisterFbBizTokenResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXPRegisterFbBizTokenResult;

public class NXPRegisterFbBizTokenRequest extends NXToyBoltRequest {

    public NXPRegisterFbBizTokenRequest(String fbId, String fbBizToken) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/registerFbBizToken.nx");

        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;

        super.setRequestHeader();

        HashMap<String, Object> bodyArguments = new HashMap<>();
        // Both values go into the body as given, with no check for null or empty strings.
        bodyArguments.put("facebookId", fbId);
        bodyArguments.put("fbBizToken", fbBizToken);
        super.setMessageBody(bodyArguments);
        super.setResultClass(NXPRegisterFbBizTokenResult.class);
    }
}
