/*
 * Builds a POST request that recovers a user from an id, password and member type, with COMMON
 * crypto both ways, and parses the reply as a login result. The body mixes caller values with the
 * UUID and terms API version from the shared preference singleton. It also nests a string map of
 * device and account details taken from the optional body object.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;

public class NXToyRecoverUserRequest extends NXToyBoltRequest
{
    public NXToyRecoverUserRequest(String userID,
                                   String passwd,
                                   int memType,
                                   NXToySignInRequestOptionalBody optionalMessageBody  //optional data
    )
    {
        super();
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/recoverUser.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> messageBody = new HashMap<>();

        // The UUID and terms API version are each read once from the singleton while the
        // constructor runs.
        NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();

        messageBody.put("userID", userID);
        messageBody.put("passwd", passwd);
        messageBody.put("uuid", commonPreferenceController.getUUID());
        messageBody.put("memType", memType);
        messageBody.put("termsApiVer", commonPreferenceController.getTermsApiVer());

        // optionalMessageBody is dereferenced without a null check, so the caller must always pass
        // an object; its getters may still return null, which is stored as a null value. The whole
        // map is put as one nested value under the optional key.
        HashMap<String, String> optional = new HashMap<>();

        //optional data
        optional.put("device", optionalMessageBody.getDeviceModelName());
        // Keys are renamed on the way in: the device name goes under name, the email id under
        // email, and the network operator name under carrierName.
        optional.put("name", optionalMessageBody.getDeviceName());
        optional.put("email", optionalMessageBody.getEmailId());
        optional.put("fbBizToken", optionalMessageBody.getFbBizToken());
        optional.put("carrierName", optionalMessageBody.getNetworkOperatorName());

        messageBody.put("optional", optional);

        super.setMessageBody(messageBody);

        super.setResultClass(NXToyLoginResult.class);

    }
}
