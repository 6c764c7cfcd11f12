/*
 * Builds the POST to /sdk/unregisterPush.nx carrying a single pushKey and parses the reply as
 * NXToyUnregisterPushResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyUnregisterPushResult;

public class NXToyUnregisterPushRequest extends NXToyBoltRequest {
    public NXToyUnregisterPushRequest(String pushKey) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/unregisterPush.nx");

        encryptType = NXToyCryptoType.COMMON;
        // The body is encrypted with COMMON but decryptType is NONE, so the response is read
        // without COMMON decryption, unlike the other requests alongside it.
        decryptType = NXToyCryptoType.NONE;

        super.setRequestHeader();

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("pushKey", pushKey);

        super.setMessageBody(messageBody);

        super.setResultClass(NXToyUnregisterPushResult.class);
    }
}
