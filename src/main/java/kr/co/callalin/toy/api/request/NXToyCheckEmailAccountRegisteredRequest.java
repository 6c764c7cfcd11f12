/*
 * Asks whether an email account is registered for a user ID. setUserID must be called before
 * execution, because onPreExec copies the field into the "userID" parameter at that point. If it
 * was never set, null is passed.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.npaccount.auth.result.NXToyCheckEmailAccountRegisteredResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyCheckEmailAccountRegisteredRequest extends NXToyRequest {
    private String userID;
    
    public NXToyCheckEmailAccountRegisteredRequest(NXToySession session, NXToyRequestType type, NXToyRequestTools tools) {
        super(session, type, tools);
    }

    @Override
    public boolean onPreExec() {
        this.addParam("userID", userID);
        return true;
    }

    @Override
    protected Class getResultClass() {
        return NXToyCheckEmailAccountRegisteredResult.class;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
