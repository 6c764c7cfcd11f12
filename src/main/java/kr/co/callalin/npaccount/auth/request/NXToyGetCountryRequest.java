/*
 * Builds the getCountry POST from mobile country and network codes, COMMON-encrypted both ways,
 * and parses the reply as NXToyCountryResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyCountryResult;

public class NXToyGetCountryRequest extends NXToyBoltRequest {

    public NXToyGetCountryRequest(int mcc, int mnc) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getCountry.nx");

        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> bodyArguments = new HashMap<>();
        // Unlike NXToyEnterToyRequest, this constructor takes mcc first, then mnc; the body keys
        // stay the same.
        bodyArguments.put("mnc", mnc);
        bodyArguments.put("mcc", mcc);
        super.setMessageBody(bodyArguments);
        super.setResultClass(NXToyCountryResult.class);
    }
}
