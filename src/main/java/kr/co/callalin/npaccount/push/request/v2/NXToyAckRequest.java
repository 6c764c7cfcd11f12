/*
 * Builds a POST request to the push acknowledgement path. Its body holds the current session's
 * service id, the given push and message ids, and the getUUID2 device value, and the reply is
 * parsed as a plain NXToyResult. All values are read once when the request is constructed.
 * getSession() is dereferenced without a check, so a session object must exist first.
 */
package kr.co.callalin.npaccount.push.request.v2;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

public class NXToyAckRequest extends NXToyPushRequest {
    public NXToyAckRequest(String pushId, String messageId) {
        super();
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/push/ack");

        Map<String,Object> bodyArguments = new HashMap<>();
        // Key names are sent verbatim, so the spelling svcId and pushId must match what the
        // endpoint expects.
        bodyArguments.put("svcId", NXToySessionManager.getInstance().getSession().getServiceId());
        bodyArguments.put("pushId", pushId);
        bodyArguments.put("messageId", messageId);
        bodyArguments.put("udid", NXToyCommonPreferenceController.getInstance().getUUID2());
        super.setMessageBody(bodyArguments);
        super.setResultClass(NXToyResult.class);
    }
}
