/*
 * Builds a POST request for the terms list, with COMMON crypto both ways. The body pairs the
 * caller's method string with the terms API version, which is read from the shared preference
 * singleton when the constructor runs.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;

public class NXToyGetTermsListRequest extends NXToyBoltRequest
{
    /**
     * Values offered for the method argument; the constructor passes whatever string it gets
     * without checking it.
     */
    public final static String METHOD_APP = "app";
    public final static String METHOD_BASEPLATE = "baseplate";

    public NXToyGetTermsListRequest(String method)
    {
        super();

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getTermsList.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> messageBody = new HashMap<>();

        messageBody.put("method", method);
        // Same version source as the recover-user request, read at build time rather than when the
        // request is sent.
        messageBody.put("termsApiVer", NXToyCommonPreferenceController.getInstance().getTermsApiVer());

        super.setMessageBody(messageBody);

        super.setResultClass(NXToyTermsListResult.class);
    }
}
