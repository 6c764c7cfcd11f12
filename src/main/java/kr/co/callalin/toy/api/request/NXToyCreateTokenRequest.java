package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyCreateTokenResult;
import kr.co.callalin.toy.api.result.NXToyResult;
import kr.co.callalin.toy.session.NXToySession;

/**
 * Creates a session token; on success the returned npToken replaces the one held in the session.
 */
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

        // A failed result leaves the stored token in place.
        if(tokenResult.errorCode == 0){
            this.toySession.setNPToken(tokenResult.result.npToken);
        }

        super.onPostExec(result);
    }
}
