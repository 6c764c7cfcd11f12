/*
 * Builds a POST to the agree-terms-without-token-update endpoint, NPSN-encrypted both ways,
 * sending term agreement flags plus the stored terms API version and parsing the reply as
 * NXPAgreeTermsWithoutUpdateToyTokenResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.model.NXToyTerm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXPAgreeTermsWithoutUpdateToyTokenResult;

public class NXPAgreeTermsWithoutUpdateToyTokenRequest extends NXToyBoltRequest {

    public NXPAgreeTermsWithoutUpdateToyTokenRequest(List<NXToyTerm> terms) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/agreeTermsWithoutUpdateToyToken.nx");

        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;

        super.setRequestHeader();

        List<NXToyTerm> tmpLists = new ArrayList<>();

        // Copies only ID and flags into fresh objects, so the caller's terms are not changed and
        // no title or body text is sent. An empty list sends an empty terms array; a null list
        // throws NullPointerException.
        for (NXToyTerm toyTerms : terms) {

            NXToyTerm tmpTerm = new NXToyTerm();

            tmpTerm.termID = toyTerms.termID;
            tmpTerm.isAgree = toyTerms.isAgree;
            tmpTerm.isUpdate = toyTerms.isUpdate;
            tmpTerm.contents = "";
            tmpTerm.title = "";
            tmpLists.add(tmpTerm);
        }

        HashMap<String, Object> bodyArguments = new HashMap<>();
        bodyArguments.put("terms", tmpLists);
        // Read from preferences when the request is built, not when it is sent.
        bodyArguments.put("termsApiVer", NXToyCommonPreferenceController.getInstance().getTermsApiVer());

        super.setMessageBody(bodyArguments);
        super.setResultClass(NXPAgreeTermsWithoutUpdateToyTokenResult.class);
    }
}
