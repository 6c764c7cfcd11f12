/*
 * Builds a POST request that links a paid account id to the NPSN, with NPSN crypto both ways and a
 * one-field body; the reply is parsed into its own link result class.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyLinkPaidGoogleAccountResult;

public class NXToyLinkPaidGoogleAccountRequest extends NXToyBoltRequest
{
    public NXToyLinkPaidGoogleAccountRequest(String googleId)
    {
        super();
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/linkPaidGoogleAccount.nx");
        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;
        super.setRequestHeader();

        HashMap<String, Object> messageBody = new HashMap<>();

        // The key's capitalisation differs from the parameter name, and it must match the server's
        // key exactly.
        messageBody.put("googleID", googleId);

        super.setMessageBody(messageBody);

        super.setResultClass(NXToyLinkPaidGoogleAccountResult.class);
    }
}
