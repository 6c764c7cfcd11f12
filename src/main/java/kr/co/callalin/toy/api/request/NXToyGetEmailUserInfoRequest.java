/*
 * Builds the email user info call. It sends no parameters; the session token goes out as a bearer
 * Authorization header, and the reply is read as NXToyEmailUserInfoResult.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.npaccount.auth.result.NXToyEmailUserInfoResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyGetEmailUserInfoRequest extends NXToyRequest{
	public NXToyGetEmailUserInfoRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools) {
		super(toySession, requestType, tools);
	}
	
	/**
	 * The token is read from the session when the request is prepared, not when it is constructed.
	 */
	@Override
	public boolean onPreExec()
	{
		putHeader("Authorization", "Bearer "+toySession.getNptoken());
		return true;
	}

	@Override
	protected Class getResultClass() {
		return NXToyEmailUserInfoResult.class;
	}

}
