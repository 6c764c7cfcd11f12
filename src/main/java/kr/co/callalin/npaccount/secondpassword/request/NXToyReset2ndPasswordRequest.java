/*
 * Builds a POST request to the reset2ndPassword endpoint. NPSN is used for both outgoing
 * encryption and reply decryption, and the reply is mapped to NXToyResetSecondPasswordResult.
 */
package kr.co.callalin.npaccount.secondpassword.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.secondpassword.result.NXToyResetSecondPasswordResult;

public class NXToyReset2ndPasswordRequest extends NXToyBoltRequest {

    public NXToyReset2ndPasswordRequest() {
        super();

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/reset2ndPassword.nx");

        NXToyCryptoType cryptoType = NXToyCryptoType.NPSN;

        encryptType = cryptoType;
        decryptType = cryptoType;

        // Header
        super.setRequestHeader();

        // Body
        HashMap<String, Object> bodyArguments = new HashMap<>();

        // The constructor takes no arguments, so the body map stays empty, and an empty map rather
        // than null is handed to setMessageBody.
        super.setMessageBody(bodyArguments);

        // Result class
        super.setResultClass(NXToyResetSecondPasswordResult.class);
    }

}
