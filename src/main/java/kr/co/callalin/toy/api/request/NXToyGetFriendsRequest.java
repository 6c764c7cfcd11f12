/*
 * Builds the friends lookup: set writes the member token, ID, type and filter straight into the
 * request's parameters, and the reply is read as NXToyFriendsResult.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.npaccount.auth.result.NXToyFriendsResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyGetFriendsRequest extends NXToyRequest
{
	public NXToyGetFriendsRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools)
	{
		super(toySession, requestType, tools);
	}

	@Override
	protected Class getResultClass()
	{
		return NXToyFriendsResult.class;
	}

	/**
	 * There is no pre-execution hook here, so this call is the only place these parameters are
	 * added; it has to run before the request is executed.
	 */
	public void set(String memToken, String memID, int memType, String filter)
	{
		addParam("memToken", memToken);
		addParam("memID", memID);
		addParam("memType", memType);
		addParam("filter", filter);
	}
}
