/*
 * Builds a POST to the auth me endpoint that carries no body, only a bearer token header, with no
 * encryption either way, parsed as NXToyEmailUserInfoResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyEmailUserInfoResult;

public class NXToyGetEmailUserInfoRequest extends NXToyBoltRequest {

    public NXToyGetEmailUserInfoRequest(String npToken) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/auth/me.nx");

        this.encryptType = NXToyCryptoType.NONE;
        this.decryptType = NXToyCryptoType.NONE;

        super.setRequestHeader();

        HashMap<String, String> headerArguments = new HashMap<>();
        // String concatenation turns a null token into the text Bearer null, so callers must pass
        // a real token.
        headerArguments.put("Authorization", "Bearer " + npToken);

        super.putMessageHeader(headerArguments);
        super.setResultClass(NXToyEmailUserInfoResult.class);
    }
}
