/*
 * Sends the user's agreement choices for a list of terms. On success it stores the returned
 * npToken in the session. set must run before execution, because onPreExec adds no parameters
 * itself.
 */
package kr.co.callalin.toy.api.request;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.session.model.NXToySession;

public class NXToyAgreeTermsRequest extends NXToyRequest {
    public NXToyAgreeTermsRequest(NXToySession session, NXToyRequestType type, NXToyRequestTools tools) {
        super(session, type, tools);
    }

    @Override
    protected Class getResultClass() {
        return NXToyAgreeTermResult.class;
    }

    @Override
    public boolean onPreExec() {
        return true;
    }

    @Override
    public void onPostExec(NXToyResult result) {
        NXToyAgreeTermResult agreeTermResult = (NXToyAgreeTermResult) result;
        // The token is only replaced on error code 0, and this happens before super.onPostExec
        // runs. Any other code leaves the session token as it was.
        if(result.errorCode == 0) {
            this.toySession.setNPToken(agreeTermResult.result.npToken);
        }
        super.onPostExec(result);
    }

    /**
     * Copies each term into a new NXToyTerm, so the caller's list is never changed. For example,
     * three terms give three copies under "terms".
     */
    public void set(List<NXToyTerm> terms) {
        List<NXToyTerm> tmpLists = new ArrayList<NXToyTerm>();
        NXToyTerm tmpTerm = null;

        for(NXToyTerm term: terms) {
            tmpTerm = new NXToyTerm();

            tmpTerm.termID = term.termID;
            tmpTerm.isAgree = term.isAgree;

            // Blanks the text fields so only termID and isAgree carry meaning in the request.
            tmpTerm.contents = "";
            tmpTerm.title = "";

            tmpLists.add(tmpTerm);
        }

        this.addParam("terms", tmpLists);
    }
}
