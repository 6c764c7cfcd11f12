package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;

/**
 * Asks for a migration (backup) code for the signed-in user; body and reply use the npsn key.
 */
public class NXToyCreateMGTokenRequest extends NXToyBoltRequest
{
    public NXToyCreateMGTokenRequest()
    {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/createMGToken.nx");

        // No setCryptoKey call here, unlike the real-name request, so no key is taken from a
        // passed session.
        encryptType = NXToyCryptoType.NPSN;
        decryptType = NXToyCryptoType.NPSN;

        super.setRequestHeader();
        // Sends an empty map rather than no body.
        super.setMessageBody(new HashMap<String, Object>());
        super.setResultClass(NXToyCreateMGTokenResult.class);
    }
}
