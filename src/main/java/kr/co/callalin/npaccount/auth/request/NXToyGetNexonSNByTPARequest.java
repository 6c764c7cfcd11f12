/*
 * Builds a POST request that exchanges a third-party token and its state value for a serial-number
 * result, with COMMON crypto both ways. All setup runs in the constructor in the same order as the
 * sibling requests: method, path, crypto, header, body, result class.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;

public class NXToyGetNexonSNByTPARequest extends NXToyBoltRequest
{
    public NXToyGetNexonSNByTPARequest(String token, String state)
    {
        super();
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getNexonSNByTPA.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> messageBody = new HashMap<>();

        // Both values are put as given; a null token or state becomes a null entry, since HashMap
        // accepts null values.
        messageBody.put("tpaToken", token);
        messageBody.put("tpaState", state);

        super.setMessageBody(messageBody);

        super.setResultClass(NXToyNexonSNResult.class);
    }
}
