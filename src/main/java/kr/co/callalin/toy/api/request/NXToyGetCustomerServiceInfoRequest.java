/*
 * Adds no parameters or headers of its own; it only chooses NXToyCustomerServiceInfoResult as the
 * type the base request's reply is turned into.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyCustomerServiceInfoResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyGetCustomerServiceInfoRequest extends NXToyRequest{

	public NXToyGetCustomerServiceInfoRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools) {
		super(toySession, requestType, tools);
	}

	@Override
	protected Class getResultClass() {
		return NXToyCustomerServiceInfoResult.class;
	}

}
