/*
 * Builds a POST asking the server about the given Google account, NPSN-encrypted both ways and
 * parsed as NXToyCheckPaidGoogleAccountResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyCheckPaidGoogleAccountResult;

public class NXToyCheckPaidGoogleAccountRequest extends NXToyBoltRequest {

    public NXToyCheckPaidGoogleAccountRequest(String gmail) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/checkPaidGoogleAccount.nx");

        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;

        super.setRequestHeader();

        HashMap<String, Object> bodyArguments = new HashMap<>();
        // The parameter named gmail is sent under the key googleID, exactly as passed, with no
        // format check.
        bodyArguments.put("googleID", gmail);

        super.setMessageBody(bodyArguments);
        super.setResultClass(NXToyCheckPaidGoogleAccountResult.class);
    }
}
