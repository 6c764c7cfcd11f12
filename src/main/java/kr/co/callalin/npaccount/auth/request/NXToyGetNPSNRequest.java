/*
 * Builds the getNPSN POST from an ID, password and login type plus the two stored device
 * identifiers, COMMON-encrypted both ways and parsed as NXToyNpsnResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyNpsnResult;

public class NXToyGetNPSNRequest extends NXToyBoltRequest {

    public NXToyGetNPSNRequest(String id, String pw, int loginType) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getNPSN.nx");

        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;

        super.setRequestHeader();

        HashMap<String, Object> bodyArguments = new HashMap<>();
        bodyArguments.put("userID", id);
        bodyArguments.put("passwd", pw);
        // The login type is sent under the key memType as the raw integer passed in.
        bodyArguments.put("memType", loginType);

        NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();

        // Both identifiers come from preferences at construction and are sent even when the caller
        // passes no ID.
        bodyArguments.put("uuid", commonPreferenceController.getUUID());
        bodyArguments.put("uuid2", commonPreferenceController.getUUID2());

        super.setMessageBody(bodyArguments);
        super.setResultClass(NXToyNpsnResult.class);
    }
}
