/*
 * Builds a POST request to the verify2ndPassword endpoint whose body holds the given password.
 * NPSN is used both for encrypting the request and for decrypting the reply into
 * NXToyVerifySecondPasswordResult.
 */
package kr.co.callalin.npaccount.secondpassword.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.secondpassword.result.NXToyVerifySecondPasswordResult;

public class NXToyVerify2ndPasswordRequest extends NXToyBoltRequest {

    public NXToyVerify2ndPasswordRequest(String password) {
        super();

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/verify2ndPassword.nx");

        NXToyCryptoType cryptoType = NXToyCryptoType.NPSN;

        encryptType = cryptoType;
        decryptType = cryptoType;

        // Header
        super.setRequestHeader();

        // Body
        HashMap<String, Object> bodyArguments = new HashMap<>();
        // Only the password is sent here, and unlike the register request no email is included;
        // the value goes into the map without any check.
        bodyArguments.put("password", password);

        super.setMessageBody(bodyArguments);

        // Result class
        super.setResultClass(NXToyVerifySecondPasswordResult.class);
    }

}
