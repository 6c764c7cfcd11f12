/*
 * Builds a POST to /sdk/recoverUserWithGcid.nx whose body carries the given gcId and memType, the
 * stored UUID and terms API version, and a nested optional map of device details. The reply is
 * parsed as NXToyLoginResult. All setup happens in the constructor, so the request is complete
 * once it is built.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;

public class NXToyRecoverUserWithGcidRequest extends NXToyBoltRequest
{
    public NXToyRecoverUserWithGcidRequest(String gcId, int memType, NXToySignInRequestOptionalBody requestOptionalBody)
    {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/recoverUserWithGcid.nx");

        encryptType = NXToyCryptoType.COMMON;
        decryptType = NXToyCryptoType.COMMON;

        super.setRequestHeader();

        // Unlike sign-in, no npsn message header is added, uuid comes from preferences rather than
        // a parameter, and no uuid2 is sent.
        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("gcId", gcId);

        NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();
        messageBody.put("uuid", commonPreferenceController.getUUID());
        messageBody.put("memType", memType);
        messageBody.put("termsApiVer", commonPreferenceController.getTermsApiVer());

        // requestOptionalBody must not be null, because each getter call below would throw
        // NullPointerException.
        HashMap<String, String> optional = new HashMap<>();
        optional.put("device", requestOptionalBody.getDeviceModelName());
        optional.put("name", requestOptionalBody.getDeviceName());
        optional.put("email", requestOptionalBody.getEmailId());
        optional.put("fbBizToken", requestOptionalBody.getFbBizToken());
        optional.put("carrierName", requestOptionalBody.getNetworkOperatorName());
        messageBody.put("optional", optional);

        super.setMessageBody(messageBody);

        super.setResultClass(NXToyLoginResult.class);
    }
}
