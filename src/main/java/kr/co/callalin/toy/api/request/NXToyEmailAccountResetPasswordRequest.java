/*
 * Asks for an email account's password to be reset. setUserID must be called before execution,
 * because onPreExec adds the stored userID as the "userID" parameter then, passing null if it was
 * never set.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyEmailAccountResetPasswordResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyEmailAccountResetPasswordRequest extends NXToyRequest {
    private String userID;

    public NXToyEmailAccountResetPasswordRequest(NXToySession session, NXToyRequestType type, NXToyRequestTools tools) {
        super(session, type, tools);
    }

    @Override
    protected Class getResultClass() {
        return NXToyEmailAccountResetPasswordResult.class;
    }

    @Override
    public boolean onPreExec() {
        this.addParam("userID", userID);
        return true;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
