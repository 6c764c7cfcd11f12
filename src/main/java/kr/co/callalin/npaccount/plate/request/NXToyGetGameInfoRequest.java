/*
 * Builds a POST request to the game info endpoint with an empty body; the reply is parsed into
 * NXToyGameInfoResult.
 */
package kr.co.callalin.npaccount.plate.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.plate.result.NXToyGameInfoResult;

/**
 * Asks for the game's rating and company info; no arguments, COMMON crypto each way.
 */
public class NXToyGetGameInfoRequest extends NXToyBoltRequest {
    public NXToyGetGameInfoRequest() {
        super();
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getGameInfo.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        // The steps run in the same order as the other request builder here: method, path, crypto
        // types, header, body, then result class. Keep that order when adding arguments.
        super.setRequestHeader();
        super.setMessageBody(new HashMap<String, Object>());
        super.setResultClass(NXToyGameInfoResult.class);
    }
}
