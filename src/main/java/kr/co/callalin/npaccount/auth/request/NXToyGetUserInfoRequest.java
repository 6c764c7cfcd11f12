/*
 * Builds a POST request for user info, with NPSN crypto both ways. The body takes an optional
 * member token from the caller and the advertising id from the shared preference singleton.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;

public class NXToyGetUserInfoRequest extends NXToyBoltRequest
{
    public NXToyGetUserInfoRequest(String memToken)
    {
        super();

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getUserInfo.nx");
        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;
        super.setRequestHeader();

        HashMap<String, Object> messageBody = new HashMap<>();

        NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();
        String advertisingId = commonPreferenceController.getAdvertisingId();

        // A null advertising id becomes an empty string, so adid is always present with a non-null
        // value; an empty id already passes through unchanged.
        if (advertisingId == null || advertisingId.length() == 0)
            advertisingId = "";

        // When memToken is null the key is left out of the body entirely, rather than being stored
        // as a null entry as the other requests do.
        if(memToken != null)
            messageBody.put("memToken", memToken);

        messageBody.put("adid", advertisingId);

        super.setMessageBody(messageBody);

        super.setResultClass(NXToyUserInfoResult.class);
    }
}
