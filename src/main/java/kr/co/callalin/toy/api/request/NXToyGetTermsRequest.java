/*
 * Builds the terms call. It can target one term by ID, and the reply is read as NXToyTermResult.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.npaccount.auth.result.NXToyTermResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyGetTermsRequest extends NXToyRequest {
	
	private int termID = 0;
	
	public NXToyGetTermsRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools) {
		super(toySession, requestType, tools);
	}

	@Override
	public boolean onPreExec()
	{
		// 0 means "no specific term": the termID parameter is left out entirely. So setTermID(0)
		// behaves the same as never calling setTermID.
		if(termID != 0) {
			addParam("termID", termID);
		}		
		return true;
	}

	@Override
	protected Class getResultClass() {
		return NXToyTermResult.class;
	}

	public void setTermID(int termID) {
		this.termID = termID;
	}
	
}
