/*
 * Sends no parameters of its own; it only chooses NXToyServiceInfoResult as the type the base
 * request's reply is turned into.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.npaccount.auth.result.NXToyServiceInfoResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyGetSvcInfoRequest extends NXToyRequest{

    public NXToyGetSvcInfoRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools) {
        super(toySession, requestType, tools);
    }

    @Override
    protected Class getResultClass() {
        return NXToyServiceInfoResult.class;
    }

}
