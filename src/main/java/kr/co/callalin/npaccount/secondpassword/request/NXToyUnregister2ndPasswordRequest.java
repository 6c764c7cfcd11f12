/*
 * Builds a POST request to the unregister2ndPassword endpoint with an empty body. NPSN is used to
 * encrypt the request and decrypt the reply, which is parsed into
 * NXToyUnregisterSecondPasswordResult.
 */
package kr.co.callalin.npaccount.secondpassword.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.secondpassword.result.NXToyUnregisterSecondPasswordResult;

public class NXToyUnregister2ndPasswordRequest extends NXToyBoltRequest {

    public NXToyUnregister2ndPasswordRequest() {
        super();

        // The method, path, crypto types, header, body and result class are all set in this
        // constructor, one after another, so nothing else needs to be called before the request is
        // used.
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/unregister2ndPassword.nx");

        NXToyCryptoType cryptoType = NXToyCryptoType.NPSN;

        encryptType = cryptoType;
        decryptType = cryptoType;

        // Header
        super.setRequestHeader();

        // Body
        HashMap<String, Object> bodyArguments = new HashMap<>();

        super.setMessageBody(bodyArguments);

        // Result class
        super.setResultClass(NXToyUnregisterSecondPasswordResult.class);
    }

}
