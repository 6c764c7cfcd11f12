/*
 * Builds a POST request that registers a push token with the server. The body combines the
 * session's service id and token, two device values from the preference controller, and the
 * caller's push token, country and loc. The reply is parsed as a plain NXToyResult, and every
 * value is captured at construction time.
 */
package kr.co.callalin.npaccount.push.request.v2;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;

import java.util.HashMap;
import java.util.Map;

public class NXToyTokenRequest extends NXToyPushRequest {
    public NXToyTokenRequest(String pushToken, String country, String loc) {
        super();
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/push/token");

        NXToySession toySession = NXToySessionManager.getInstance().getSession();
        // The preference singleton is fetched once and reused for both device values below.
        NXToyCommonPreferenceController commonPreferenceController = NXToyCommonPreferenceController.getInstance();

        Map<String,Object> bodyArguments = new HashMap<>();
        bodyArguments.put("svcID", toySession.getServiceId());
        bodyArguments.put("npToken", toySession.getNptoken());
        // Two distinct device values are sent: getUUID() under ldid and getUUID2() under udid.
        bodyArguments.put("ldid", commonPreferenceController.getUUID());
        bodyArguments.put("udid", commonPreferenceController.getUUID2());
        bodyArguments.put("pushToken", pushToken);
        // Country and loc are put even when null, since HashMap accepts null values. This differs
        // from the policy request, which omits null entries.
        bodyArguments.put("country", country);
        bodyArguments.put("loc", loc);
        bodyArguments.put("platform", "1");
        super.setMessageBody(bodyArguments);
        super.setResultClass(NXToyResult.class);
    }
}
