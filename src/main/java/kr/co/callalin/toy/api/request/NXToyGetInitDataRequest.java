/*
 * Sends no parameters of its own; it only chooses NXToyInitDataResult as the type the base
 * request's reply is turned into.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyInitDataResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyGetInitDataRequest extends NXToyRequest{
	public NXToyGetInitDataRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools) {
		super(toySession, requestType, tools);
	}

	@Override
	protected Class getResultClass()
	{
		return NXToyInitDataResult.class;
	}
}
