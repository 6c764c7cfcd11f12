/*
 * Builds the POST request sent to /sdk/getPlate.nx: the body holds one "group" integer, and the
 * reply is parsed into an NXToyPlateInfoResult.
 */
package kr.co.callalin.npaccount.plate.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.plate.result.NXToyPlateInfoResult;

public class NXToyGetPlateRequest extends NXToyBoltRequest {
    public NXToyGetPlateRequest(int group) {
        super();
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getPlate.nx");
        // Both the outgoing body and the reply use the COMMON crypto type.
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        // The caller's group value is sent unchanged, boxed as an Integer under the "group" key.
        HashMap<String, Object> bodyArguments = new HashMap<>();
        bodyArguments.put("group", group);
        super.setMessageBody(bodyArguments);
        super.setResultClass(NXToyPlateInfoResult.class);
    }
}
