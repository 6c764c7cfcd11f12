/*
 * Links a GCID to the session's account: the ID from setGcId is sent as "gcId" when the request
 * runs, and the reply is read as NXToyLinkGCIDToNPSNResult.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.npaccount.auth.result.NXToyLinkGCIDToNPSNResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyLinkGCIDToNPSNRequest extends NXToyRequest{
	private String kGCID = "gcId";
	private String gcId;
		
	public NXToyLinkGCIDToNPSNRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools) {
		super(toySession, requestType, tools);
	}

	/**
	 * The parameter is added only when gcId is non-null. Otherwise the request goes out without
	 * it.
	 */
	@Override
	public boolean onPreExec()
	{
		if(gcId != null) {
			addParam(kGCID, gcId);
		}		
		return true;
	}

	@Override
	protected Class getResultClass() {
		return NXToyLinkGCIDToNPSNResult.class;
	}

	public void setGcId(String gcId)
	{
		this.gcId = gcId;
	}
}
