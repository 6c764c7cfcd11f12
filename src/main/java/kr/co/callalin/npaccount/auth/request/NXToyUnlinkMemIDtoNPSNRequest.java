/*
 * Builds the POST to /sdk/unlinkMemIDtoNPSN.nx, whose body holds only memType, and parses the
 * reply as NXToyUnlinkMemIDtoNPSNResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyUnlinkMemIDtoNPSNResult;

public class NXToyUnlinkMemIDtoNPSNRequest extends NXToyBoltRequest {
    public NXToyUnlinkMemIDtoNPSNRequest(int memType) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/unlinkMemIDtoNPSN.nx");

        // Both directions use NPSN crypto rather than the COMMON type the sign-in requests use,
        // and this class adds no npsn message header.
        encryptType = NXToyCryptoType.NPSN;
        decryptType = NXToyCryptoType.NPSN;

        super.setRequestHeader();

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("memType", memType);

        super.setMessageBody(messageBody);

        super.setResultClass(NXToyUnlinkMemIDtoNPSNResult.class);
    }
}
