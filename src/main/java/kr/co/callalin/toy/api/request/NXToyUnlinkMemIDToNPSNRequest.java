/*
 * Request that adds one memType parameter, the login type given to set, before it runs; if set was
 * never called, memType is sent as 0.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import com.callalin.core.session.model.NXToySession;

public class NXToyUnlinkMemIDToNPSNRequest extends NXToyRequest {
    private int memType;

    public NXToyUnlinkMemIDToNPSNRequest(NXToySession session, NXToyRequestType type, NXToyRequestTools tools) {
        super(session, type, tools);
    }

    @Override
    public boolean onPreExec() {
        addParam("memType", memType);
        return true;
    }

    public void set(int loginType) {
        this.memType = loginType;
    }
}
