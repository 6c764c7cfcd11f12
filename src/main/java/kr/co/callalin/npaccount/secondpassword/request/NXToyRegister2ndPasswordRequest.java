/*
 * Builds a POST request to the register2ndPassword endpoint whose body carries an email and a
 * password. NPSN is used both to encrypt the request and to decrypt the reply, and the reply is
 * mapped to NXToyRegisterSecondPasswordResult, all set up in the constructor.
 */
package kr.co.callalin.npaccount.secondpassword.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.secondpassword.result.NXToyRegisterSecondPasswordResult;

public class NXToyRegister2ndPasswordRequest extends NXToyBoltRequest {

    public NXToyRegister2ndPasswordRequest(String emailId, String password) {
        super();

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/register2ndPassword.nx");

        NXToyCryptoType cryptoType = NXToyCryptoType.NPSN;

        encryptType = cryptoType;
        decryptType = cryptoType;

        // Header
        super.setRequestHeader();

        // Body
        HashMap<String, Object> bodyArguments = new HashMap<>();
        // Both arguments are stored without any check, so a null email or password goes into the
        // map as a null value.
        bodyArguments.put("email", emailId);
        bodyArguments.put("password", password);

        super.setMessageBody(bodyArguments);

        // Result class
        super.setResultClass(NXToyRegisterSecondPasswordResult.class);
    }

}
