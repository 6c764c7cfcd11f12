/*
 * Builds the getNexonSNByNXKLogin POST from an ID and password, COMMON-encrypted both ways, and
 * parses the reply as NXToyNexonSNResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;

public class NXToyGetNexonSNByNXKLoginRequest extends NXToyBoltRequest {

    public NXToyGetNexonSNByNXKLoginRequest(String id, String pw) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getNexonSNByNXKLogin.nx");

        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;

        super.setRequestHeader();

        HashMap<String, Object> bodyArguments = new HashMap<>();
        // Body keys match NXToyGetNPSNRequest, but no memType is sent.
        bodyArguments.put("passwd", pw);
        bodyArguments.put("userID", id);
        // Only the first stored identifier is sent; unlike NXToyGetNPSNRequest, uuid2 is not
        // included.
        bodyArguments.put("uuid", NXToyCommonPreferenceController.getInstance().getUUID());

        super.setMessageBody(bodyArguments);
        super.setResultClass(NXToyNexonSNResult.class);
    }
}
