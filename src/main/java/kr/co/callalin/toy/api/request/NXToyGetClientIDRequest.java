/*
 * Adds no parameters of its own; the only thing it decides is that the reply from the base
 * request's call is turned into NXToyClientIDResult.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyClientIDResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyGetClientIDRequest extends NXToyRequest{

	public NXToyGetClientIDRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools) {
		super(toySession, requestType, tools);
	}

	@Override
	protected Class getResultClass() {
		return NXToyClientIDResult.class;
	}
}
