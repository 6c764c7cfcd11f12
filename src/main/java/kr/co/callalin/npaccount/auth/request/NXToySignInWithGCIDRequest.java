/*
 * Builds the POST to /sdk/signInWithGCID.nx, which identifies the user by gcId instead of
 * credentials. It adds an npsn message header, then a body with gcId, the caller's uuid and uuid2,
 * memType and the stored terms API version, plus a reduced optional map. The reply is parsed as
 * NXToyLoginWithGCIDResult rather than the plain login result.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXToyLoginWithGCIDResult;

public class NXToySignInWithGCIDRequest extends NXToyBoltRequest
{
    public NXToySignInWithGCIDRequest(String npsn, String gcId, String uuid, String uuid2, int memType, NXToySignInRequestOptionalBody optionalBody)
    {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/signInWithGCID.nx");

        encryptType = NXToyCryptoType.COMMON;
        decryptType = NXToyCryptoType.COMMON;

        super.setRequestHeader();

        HashMap<String, String> messageHeader = new HashMap<>();
        messageHeader.put("npsn", npsn);
        super.putMessageHeader(messageHeader);

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("gcId", gcId);
        messageBody.put("uuid", uuid);
        messageBody.put("uuid2", uuid2);
        messageBody.put("memType", memType);

        NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();
        messageBody.put("termsApiVer", commonPreferenceController.getTermsApiVer());

        HashMap<String, String> optional = new HashMap<>();
        optional.put("device", optionalBody.getDeviceModelName());
        optional.put("name", optionalBody.getDeviceName());
        // email is always sent as an empty string here, and unlike signIn.nx no fbBizToken or
        // carrierName entries are added. Only device and name come from optionalBody, which must
        // therefore be non-null.
        optional.put("email", "");
        messageBody.put("optional", optional);

        super.setMessageBody(messageBody);

        super.setResultClass(NXToyLoginWithGCIDResult.class);
    }
}
