/*
 * Requests an MG token for a gcid. Before sending, it adds the platform uuid2 as a header, and the
 * reply is parsed as NXToyCreateMGTokenForGcidResult.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenForGcidResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyCreateMGTokenForGcidRequest extends NXToyRequest {
	public NXToyCreateMGTokenForGcidRequest(NXToySession session, NXToyRequestType type, NXToyRequestTools tools) {
		super(session, type, tools);
	}

	@Override
	public boolean onPreExec() {
		this.putHeader("uuid2", tools.getPlatformInfo().getUuid2());

		return true;
	}

	@Override
	protected Class getResultClass() {
		return NXToyCreateMGTokenForGcidResult.class;
	}
}
