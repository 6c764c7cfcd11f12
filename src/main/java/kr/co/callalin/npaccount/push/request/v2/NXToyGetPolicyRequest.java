/*
 * Builds a GET request for the push policy that puts the session's service id and token in the
 * query string and parses the reply into NXToyGetPolicyResult.
 */
package kr.co.callalin.npaccount.push.request.v2;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;

import kr.co.callalin.npaccount.push.result.v2.NXToyGetPolicyResult;

public class NXToyGetPolicyRequest extends NXToyPushRequest {
    public NXToyGetPolicyRequest() {
        super();
        super.setMethod(NXToyRequestMethod.GET);

        NXToySession toySession = NXToySessionManager.getInstance().getSession();
        // The query is built by plain concatenation with no URL encoding, so a null service id or
        // token appears as the literal text "null".
        super.addPathToHttpURL(
            "/sdk/push/policy?svcID="+toySession.getServiceId()+"&npToken="+toySession.getNptoken()
        );
        super.setResultClass(NXToyGetPolicyResult.class);
    }
}
