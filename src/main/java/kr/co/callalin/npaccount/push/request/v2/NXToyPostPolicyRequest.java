/*
 * Builds a POST request that sends push policy settings together with the session's service id and
 * token, the getUUID2 device value and a fixed platform value. The push and kind maps are passed
 * through as nested objects of the body, and the reply is parsed as a plain NXToyResult.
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

public class NXToyPostPolicyRequest extends NXToyPushRequest {
    public NXToyPostPolicyRequest(Map push, Map kind) {
        super();
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/push/policy");

        Map<String,Object> bodyArguments = new HashMap<>();

        NXToySession toySession = NXToySessionManager.getInstance().getSession();
        bodyArguments.put("svcID", toySession.getServiceId());
        bodyArguments.put("npToken", toySession.getNptoken());
        bodyArguments.put("udid", NXToyCommonPreferenceController.getInstance().getUUID2());
        // Platform is the fixed string "1", the same value the token request sends.
        bodyArguments.put("platform", "1");
        // Null maps are left out of the body entirely rather than sent as null, so a caller can
        // pass null to update only one of the two sections.
        if (push != null) {
            bodyArguments.put("push", push);
        }
        if (kind != null) {
            bodyArguments.put("kind", kind);
        }

        super.setMessageBody(bodyArguments);
        super.setResultClass(NXToyResult.class);
    }
}
