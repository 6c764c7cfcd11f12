/*
 * Builds the POST to /sdk/signIn.nx. It adds an npsn message header, then a body with the
 * credentials, the caller-supplied uuid and uuid2, memType, the stored terms API version and a
 * nested optional map of device details. The reply is parsed as NXToyLoginResult. The static
 * passwordToSend decides whether the password leaves as given or as a keyed digest, and because it
 * is public and static it can be called without building a request.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;

public class NXToySignInRequest extends NXToyBoltRequest
{
    public NXToySignInRequest(String npsn, String userID, String password, String uuid, String uuid2, int memType, NXToySignInRequestOptionalBody requestOptionalBody)
    {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/signIn.nx");

        encryptType = NXToyCryptoType.COMMON;
        decryptType = NXToyCryptoType.COMMON;

        super.setRequestHeader();

        HashMap<String, String> messageHeader = new HashMap<>();
        messageHeader.put("npsn", npsn);
        super.putMessageHeader(messageHeader);

        HashMap<String, Object> messageBody = new HashMap<>();

        // Guest sign-ins omit the userID key entirely, yet passwd is still put below; for a guest,
        // passwordToSend returns the password unchanged because the memType check fails.
        if (memType != NXToyLoginType.LoginTypeGuest.getValue())
        {
            messageBody.put("userID", userID);
        }

        messageBody.put("passwd", passwordToSend(memType, userID, password));

        NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();
        messageBody.put("uuid", uuid);
        messageBody.put("uuid2", uuid2);
        messageBody.put("memType", memType);
        messageBody.put("termsApiVer", commonPreferenceController.getTermsApiVer());

        // These are the same five optional fields recovery sends, so requestOptionalBody must be
        // non-null.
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

    /**
     * The password as sign-in (and recovery) sends it.
     */
    public static String passwordToSend(int memType, String userID, String password)
    {
        // Nexon.com accounts signing in with an e-mail send an HMAC-SHA256 hex digest of the password
        if (memType == NXToyLoginType.LoginTypeNXCom.getValue() && NXStringUtil.isValidEmail(userID)) {

            try {
                // For example, memType equal to LoginTypeNXCom with a userID that isValidEmail
                // accepts sends the digest keyed by the fixed string. A userID that isValidEmail
                // rejects, or any other memType, sends the password untouched.
                password = NXCrypto.encodeHmacSha256ToHexString("NexonUser", password);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return password;
    }
}
