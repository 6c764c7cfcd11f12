package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.model.NXToySession;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyNXKEncryptResult;

/**
 * Asks for the encrypted value that opens the real-name check page, for the account of the given
 * session (not yet the saved one): its npsn keys the NPSN crypto and its token goes in the header.
 */
public class NXToyEncryptForNXKRealNameAuthenticationRequest extends NXToyBoltRequest {

    /**
     * session must not be null, because getNpsn is called on it here.
     */
    public NXToyEncryptForNXKRealNameAuthenticationRequest(NXToySession session) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/encryptForNXKRealNameAuthentication.nx");

        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;
        // The key and the header come from the same session, so both match an account that is not
        // yet the saved one.
        super.setCryptoKey(session.getNpsn());

        super.setRequestHeader(session);

        super.setMessageBody(new HashMap<String, Object>());
        super.setResultClass(NXToyNXKEncryptResult.class);
    }
}
