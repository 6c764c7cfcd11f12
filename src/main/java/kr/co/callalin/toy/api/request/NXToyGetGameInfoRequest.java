/*
 * Sends no parameters of its own; it only chooses NXToyGameInfoResult as the type the base
 * request's reply is turned into.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyGameInfoResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyGetGameInfoRequest extends NXToyRequest{
	
	public NXToyGetGameInfoRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools) {
		super(toySession, requestType, tools);
		
	}

	@Override
	protected Class getResultClass() {
		return NXToyGameInfoResult.class;
	}

}
