/*
 * Builds a POST request for terms text, optionally for one term id. It sets the body before the
 * crypto types and header, and uses NONE for the reply while the request uses COMMON.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyTermResult;

public class NXToyGetTermsRequest extends NXToyBoltRequest
{

    public NXToyGetTermsRequest(int termid)
    {
        super();
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getTerms.nx");

        // Only a positive id adds a body; for 0 or a negative id such as -1, setMessageBody is
        // never called.
        if (termid > 0)
        {
            HashMap<String, Object> messageBody = new HashMap<>();
            messageBody.put("termID", termid);
            super.setMessageBody(messageBody);
        }

        this.encryptType = NXToyCryptoType.COMMON;
        // The reply uses the NONE crypto type, while the request side stays on COMMON.
        this.decryptType = NXToyCryptoType.NONE;
        super.setRequestHeader();
        super.setResultClass(NXToyTermResult.class);
    }
}
