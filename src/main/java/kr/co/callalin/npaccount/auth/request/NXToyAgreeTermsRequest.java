/*
 * Builds a POST to the agree-terms endpoint, NPSN-encrypted both ways, with reduced copies of the
 * terms plus the stored terms API version, parsed as NXToyAgreeTermResult.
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

import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;

public class NXToyAgreeTermsRequest extends NXToyBoltRequest {

    public NXToyAgreeTermsRequest(List<NXToyTerm> terms) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/agreeTerms.nx");

        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;

        super.setRequestHeader();

        List<NXToyTerm> tmpLists = new ArrayList<>();

        // Each term is rebuilt with only termID, isAgree and isUpdate, and title and contents
        // blanked. This keeps the body small and leaves the caller's objects untouched; a null
        // list throws NullPointerException.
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
        // Taken from preferences at construction, so a version changed later is not picked up by
        // this request.
        bodyArguments.put("termsApiVer", NXToyCommonPreferenceController.getInstance().getTermsApiVer());

        super.setMessageBody(bodyArguments);
        super.setResultClass(NXToyAgreeTermResult.class);
    }
}
