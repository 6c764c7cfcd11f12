/*
 * Builds a POST to the encryptForJoinNXKWithGPlus endpoint with an email and name, using COMMON
 * encryption for both directions and parsing the reply as NXToyNXKEncryptResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyNXKEncryptResult;

public class NXToyEncryptForJoinNXKWithGPlusRequest extends NXToyBoltRequest {

    public NXToyEncryptForJoinNXKWithGPlusRequest(String email, String nexonName) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/encryptForJoinNXKWithGPlus.nx");

        // Uses COMMON rather than NPSN crypto in both directions.
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;

        super.setRequestHeader();

        // Both values are sent as passed under the keys email and nexonName.
        HashMap<String, Object> bodyArguments = new HashMap<>();
        bodyArguments.put("email", email);
        bodyArguments.put("nexonName", nexonName);

        super.setMessageBody(bodyArguments);
        super.setResultClass(NXToyNXKEncryptResult.class);
    }
}
