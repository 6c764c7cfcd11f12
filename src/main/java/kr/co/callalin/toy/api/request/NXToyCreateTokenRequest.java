/*
 * Requests a new token and, on success, stores the returned npToken in the session before base
 * result handling runs. A non-zero error code leaves the session token unchanged.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import com.callalin.core.requestpostman.result.NXToyCreateTokenResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyCreateTokenRequest extends NXToyRequest {
    public NXToyCreateTokenRequest(NXToySession session, NXToyRequestType type, NXToyRequestTools tools) {
        super(session, type, tools);
    }

    @Override
    protected Class getResultClass() {
        return NXToyCreateTokenResult.class;
    }

    @Override
    protected void onPostExec(NXToyResult result) {
        NXToyCreateTokenResult tokenResult = (NXToyCreateTokenResult)result;

        if(tokenResult.errorCode == 0){
            this.toySession.setNPToken(tokenResult.result.npToken);
        }

        super.onPostExec(result);
    }
}
