package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenForGcidResult;

/**
 * Creates a migration code (MG token) for the signed-in account, to be entered on another device;
 * NPSN crypto, and the device's uuid2 goes with the bolt headers.
 */
public class NXToyCreateMGTokenForGcidRequest extends NXToyBoltRequest {

    public NXToyCreateMGTokenForGcidRequest() {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/createMGTokenForGcid.nx");

        // The crypto types are set before setRequestHeader. The reply is decrypted with NPSN as
        // well.
        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;

        super.setRequestHeader();

        // The body is an empty map, so nothing is sent beyond the headers.
        super.setMessageBody(new HashMap<String, Object>());
        super.setResultClass(NXToyCreateMGTokenForGcidResult.class);
    }
}
