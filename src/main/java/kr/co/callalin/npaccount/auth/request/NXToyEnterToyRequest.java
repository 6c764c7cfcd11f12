/*
 * Builds the enterToy POST with mobile network and country codes and the stored terms and policy
 * API versions, parsing the reply as NXToyEnterResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyEnterResult;

public class NXToyEnterToyRequest extends NXToyBoltRequest {

    public NXToyEnterToyRequest(int mnc, int mcc) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/enterToy.nx");

        this.encryptType = NXToyCryptoType.COMMON;
        // The request body is COMMON-encrypted but the reply is read without decryption.
        this.decryptType = NXToyCryptoType.NONE;

        super.setRequestHeader();

        HashMap<String, Object> bodyArguments = new HashMap<>();

        // The constructor takes mnc before mcc, so callers must pass them in that order; the keys
        // fix which value the server sees.
        bodyArguments.put("mnc", mnc);
        bodyArguments.put("mcc", mcc);
        bodyArguments.put("termsApiVer", NXToyCommonPreferenceController.getInstance().getTermsApiVer());
        bodyArguments.put("policyApiVer", NXToyCommonPreferenceController.getInstance().getPolicyApiVer());

        super.setMessageBody(bodyArguments);
        super.setResultClass(NXToyEnterResult.class);
    }
}
