/*
 * Sends an encryption request with no extra parameters and parses the reply as
 * NXToyNXKEncryptResult, leaving everything else to NXToyRequest.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.npaccount.auth.result.NXToyNXKEncryptResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyEncryptForNXKRealNameAuthentication extends NXToyRequest {
    public NXToyEncryptForNXKRealNameAuthentication(NXToySession session, NXToyRequestType type, NXToyRequestTools tools) {
        super(session, type, tools);
    }

    @Override
    protected Class getResultClass() {
        return NXToyNXKEncryptResult.class;
    }
}
