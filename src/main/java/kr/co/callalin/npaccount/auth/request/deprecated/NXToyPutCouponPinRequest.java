/*
 * Builds a POST request to /sdk/putCouponPin.nx that sends one coupon pin, encrypted and decrypted
 * with the NPSN crypto type. The reply is bound to NXToyPutCouponResult.
 */
package kr.co.callalin.npaccount.auth.request.deprecated;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyPutCouponResult;

public class NXToyPutCouponPinRequest extends NXToyBoltRequest {
    public NXToyPutCouponPinRequest(String cpPin) {
        super();
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/putCouponPin.nx");
        encryptType = NXToyCryptoType.NPSN;
        decryptType = NXToyCryptoType.NPSN;
        super.setRequestHeader();
        HashMap<String, Object> bodyArguments = new HashMap<String, Object>();
        // The pin is put into the body as given, because this constructor does no null or empty
        // check.
        bodyArguments.put("cpPin",  cpPin);
        super.setMessageBody(bodyArguments);
        super.setResultClass(NXToyPutCouponResult.class);
    }
}
