/*
 * Builds a POST request to /sdk/offPush.nx. Its body carries the given push key, it is encrypted
 * and decrypted with the NPSN crypto type, and its response is parsed as NXToyOffPushResult.
 */
package kr.co.callalin.npaccount.push.request.v1;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.push.result.v1.NXToyOffPushResult;

public class NXToyOffPushRequest extends NXToyBoltRequest {


    public NXToyOffPushRequest(String pushKey){
        super.setMethod(NXToyRequestMethod.POST);

        super.addPathToHttpURL("/sdk/offPush.nx");

        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;

        // Headers are set after method, path and crypto types are in place, and before the body is
        // attached.
        super.setRequestHeader();

        HashMap<String, Object> bodyArguments = new HashMap<>();
        bodyArguments.put("pushKey", pushKey);

        super.setMessageBody(bodyArguments);

        super.setResultClass(NXToyOffPushResult.class);
    }

}
