/*
 * Builds the POST to /sdk/validatePolicy.nx with NPSN crypto both ways. The body holds an integer
 * policy and a caller-built data map, and the reply is parsed as NXToyValidatePolicyResult. The
 * public constants are strings a caller can use as keys and values in data; the constructor itself
 * never reads them.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyValidatePolicyResult;

public class NXToyValidatePolicyRequest extends NXToyBoltRequest
{
    public static final String CODE_VALIDATE_POLICY_DATA_METHOD = "method";

    public static final String CODE_VALIDATE_POLICY_DATA_METHOD_GET = "get";
    public static final String CODE_VALIDATE_POLICY_DATA_METHOD_PUT = "put";
    public static final String CODE_VALIDATE_POLICY_DATA_METHOD_DELETE = "delete";

    public static final String CODE_VALIDATE_POLICY_DATA_PHONE = "phone";
    public static final String CODE_VALIDATE_POLICY_DATA_IS_TERMS_AGREE = "isTermsAgree";

    public NXToyValidatePolicyRequest(int policy, Map<String, Object> data)
    {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/validatePolicy.nx");

        encryptType = NXToyCryptoType.NPSN;
        decryptType = NXToyCryptoType.NPSN;

        super.setRequestHeader();

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("policy", policy);
        // data is stored as the same Map object under "data", nested rather than merged, so a
        // caller's {"method": "get"} arrives as body.data.method. A null map is stored as null.
        messageBody.put("data", data);

        super.setMessageBody(messageBody);

        super.setResultClass(NXToyValidatePolicyResult.class);
    }

}
