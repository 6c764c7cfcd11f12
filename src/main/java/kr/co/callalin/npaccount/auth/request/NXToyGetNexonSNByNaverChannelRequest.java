/*
 * Builds a POST request that trades a channel login token for a serial-number result, with COMMON
 * crypto both ways. The constructor sets the method, path, crypto types and header, then a
 * two-field body, and finally the class the reply is parsed into.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyGetNexonSNByNaverChannelResult;

public class NXToyGetNexonSNByNaverChannelRequest extends NXToyBoltRequest
{
    public NXToyGetNexonSNByNaverChannelRequest(String token)
    {
        super();
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getNexonSNByNaverCh.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> messageBody = new HashMap<>();

        // userID carries a fixed marker string rather than a user name, and the caller's token
        // goes in passwd, so the body has the shape of a credential login.
        messageBody.put("userID", "NAVER_CHANNEL_LOGIN");
        messageBody.put("passwd", token);

        super.setMessageBody(messageBody);

        super.setResultClass(NXToyGetNexonSNByNaverChannelResult.class);
    }
}
