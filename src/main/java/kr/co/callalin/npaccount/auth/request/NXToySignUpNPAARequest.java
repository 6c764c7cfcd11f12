/*
 * Builds the POST to /sdk/signUpNPAA.nx that registers a user ID and password. It adds the stored
 * uuid, uuid2 and terms API version plus device details, and parses the reply as NXToyLoginResult,
 * the same type sign-in uses.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;

public class NXToySignUpNPAARequest extends NXToyBoltRequest
{
    public NXToySignUpNPAARequest(String userID, String password, NXToySignInRequestOptionalBody requestOptionalBody)
    {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/signUpNPAA.nx");

        encryptType = NXToyCryptoType.COMMON;
        decryptType = NXToyCryptoType.COMMON;

        super.setRequestHeader();

        NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("userID", userID);
        // The password goes out exactly as passed; passwordToSend is not applied here, so no
        // digest is taken on this path.
        messageBody.put("passwd", password);

        // Both UUIDs are read from preferences, whereas sign-in takes them as parameters. No
        // memType is sent and no npsn header is added.
        messageBody.put("uuid", commonPreferenceController.getUUID());
        messageBody.put("uuid2", commonPreferenceController.getUUID2());
        messageBody.put("termsApiVer", commonPreferenceController.getTermsApiVer());

        HashMap<String, String> optional = new HashMap<>();
        optional.put("device", requestOptionalBody.getDeviceModelName());
        optional.put("name", requestOptionalBody.getDeviceName());
        optional.put("email", requestOptionalBody.getEmailId());
        messageBody.put("optional", optional);

        super.setMessageBody(messageBody);

        super.setResultClass(NXToyLoginResult.class);
    }
}
