/*
 * Builds a POST request to /sdk/registerPush.nx carrying the given push key, parsed as
 * NXToyRegisterPushResult.
 */
package kr.co.callalin.npaccount.push.request.v1;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.push.result.v1.NXToyRegisterPushResult;

public class NXToyRegisterPushRequest extends NXToyBoltRequest {

    public NXToyRegisterPushRequest(String pushKey){
        super.setMethod(NXToyRequestMethod.POST);

        super.addPathToHttpURL("/sdk/registerPush.nx");

        // Unlike the on and off push requests, which use NPSN, this request is encrypted and
        // decrypted with the COMMON crypto type.
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;

        // Headers are set after method, path and crypto types are in place, and before the body is
        // attached.
        super.setRequestHeader();

        HashMap<String, Object> bodyArguments = new HashMap<>();
        bodyArguments.put("pushKey", pushKey);

        super.setMessageBody(bodyArguments);

        super.setResultClass(NXToyRegisterPushResult.class);
    }
}
