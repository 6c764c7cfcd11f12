/*
 * Builds a POST request to /sdk/onPush.nx. Its body carries the given push key, it is encrypted
 * and decrypted with the NPSN crypto type, and its response is parsed as NXToyOnPushResult.
 */
package kr.co.callalin.npaccount.push.request.v1;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.push.result.v1.NXToyOnPushResult;

public class NXToyOnPushRequest extends NXToyBoltRequest {
    public NXToyOnPushRequest(String pushKey){
        super.setMethod(NXToyRequestMethod.POST);

        super.addPathToHttpURL("/sdk/onPush.nx");

        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;

        // Headers are set after method, path and crypto types are in place, and before the body is
        // attached.
        super.setRequestHeader();

        HashMap<String, Object> bodyArguments = new HashMap<>();
        bodyArguments.put("pushKey", pushKey);

        super.setMessageBody(bodyArguments);

        super.setResultClass(NXToyOnPushResult.class);
    }
}
