/*
 * Builds a POST request to the push click path carrying the session's service id, the given push
 * id and message id, and the getUUID2 device value, with the reply parsed as NXToyResult. The
 * session is dereferenced at construction, so it must already exist.
 */
package kr.co.callalin.npaccount.push.request.v2;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;
import java.util.Map;

public class NXToyClickRequest extends NXToyPushRequest {
    public NXToyClickRequest(String pushID, String messageId) {
        super();
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/push/click");

        Map<String,Object> bodyArguments = new HashMap<>();
        // Keys are sent as written, here with the svcID and pushID spelling.
        bodyArguments.put("svcID", NXToySessionManager.getInstance().getSession().getServiceId());
        bodyArguments.put("pushID", pushID);
        bodyArguments.put("udid", NXToyCommonPreferenceController.getInstance().getUUID2());
        bodyArguments.put("messageId", messageId);

        super.setMessageBody(bodyArguments);
        super.setResultClass(NXToyResult.class);
    }
}
