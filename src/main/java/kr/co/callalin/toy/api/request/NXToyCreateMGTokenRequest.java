/*
 * Requests an MG token. Before sending, it adds the platform uuid2 header, and the reply is parsed
 * as NXToyCreateMGTokenResult.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyCreateMGTokenRequest extends NXToyRequest {
	public NXToyCreateMGTokenRequest(NXToySession session, NXToyRequestType type, NXToyRequestTools tools) {
		super(session, type, tools);
	}

	@Override
	public boolean onPreExec() {
		this.putHeader("uuid2", tools.getPlatformInfo().getUuid2());
		return true;
	}

	@Override
	protected Class getResultClass() {
		return NXToyCreateMGTokenResult.class;
	}
}
