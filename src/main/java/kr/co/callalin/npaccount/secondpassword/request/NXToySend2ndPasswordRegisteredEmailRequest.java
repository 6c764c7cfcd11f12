/*
 * Builds a POST request to the send2ndPasswordRegisteredEmail endpoint, with NPSN as both encrypt
 * and decrypt type and the reply mapped to NXToySendSecondPasswordRegisteredEmailResult. It takes
 * no input, so every instance sends the same empty body.
 */
package kr.co.callalin.npaccount.secondpassword.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.secondpassword.result.NXToySendSecondPasswordRegisteredEmailResult;

public class NXToySend2ndPasswordRegisteredEmailRequest extends NXToyBoltRequest {

    public NXToySend2ndPasswordRegisteredEmailRequest() {
        super();

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/send2ndPasswordRegisteredEmail.nx");

        // One local value feeds both fields below, so the request and its reply always use the
        // same crypto type.
        NXToyCryptoType cryptoType = NXToyCryptoType.NPSN;

        encryptType = cryptoType;
        decryptType = cryptoType;

        // Header
        super.setRequestHeader();

        // Body
        HashMap<String, Object> bodyArguments = new HashMap<>();

        super.setMessageBody(bodyArguments);

        // Result class
        super.setResultClass(NXToySendSecondPasswordRegisteredEmailResult.class);
    }

}
