/*
 * Builds a POST request to the set2ndPassword endpoint carrying a single password field, encrypted
 * and decrypted with NPSN, whose reply is parsed into NXToySetSecondPasswordResult. The
 * constructor does all the configuration, so the object is complete once created.
 */
package kr.co.callalin.npaccount.secondpassword.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.secondpassword.result.NXToySetSecondPasswordResult;

public class NXToySet2ndPasswordRequest extends NXToyBoltRequest {

    public NXToySet2ndPasswordRequest(String password) {
        super();

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/set2ndPassword.nx");

        NXToyCryptoType cryptoType = NXToyCryptoType.NPSN;

        encryptType = cryptoType;
        decryptType = cryptoType;

        // Header
        super.setRequestHeader();

        // Body
        HashMap<String, Object> bodyArguments = new HashMap<>();
        // The password goes under the key "password" exactly as passed, and no null or length
        // check is made here.
        bodyArguments.put("password", password);

        super.setMessageBody(bodyArguments);

        // Result class
        super.setResultClass(NXToySetSecondPasswordResult.class);
    }

}
