/*
 * Request that sends the token stored by set as the mgToken parameter and names
 * NXToyValidateMGTokenResult as the class for its result.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.npaccount.auth.result.NXToyValidateMGTokenResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyValidateMGTokenRequest extends NXToyRequest {
	
	private String mgToken;
	
	public NXToyValidateMGTokenRequest(NXToySession session, NXToyRequestType type, NXToyRequestTools tools) {
		super(session, type, tools);
	}
	
	/**
	 * The field is read only here, so set must be called before execution; otherwise mgToken is
	 * still null when added.
	 */
	@Override
	public boolean onPreExec() {
		addParam("mgToken", mgToken);
		return true;
	}
	
	@Override
	protected Class getResultClass() {
		return NXToyValidateMGTokenResult.class;
	}

	public void set(String mgToken) {
		this.mgToken = mgToken;
	}
}
