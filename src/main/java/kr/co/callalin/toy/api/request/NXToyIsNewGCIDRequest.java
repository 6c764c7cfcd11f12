/*
 * Asks whether a GCID is new: the ID from setGcId is sent as "gcId" when the request runs, and the
 * reply is read as NXToyIsNewGCIDResult.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.npaccount.auth.result.NXToyIsNewGCIDResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyIsNewGCIDRequest extends NXToyRequest{
	private String kGCID = "gcId";
	
	private String gcId;	
	public NXToyIsNewGCIDRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools) {
		super(toySession, requestType, tools);
	}

	/**
	 * A null gcId leaves the parameter out rather than sending a null value.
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
		return NXToyIsNewGCIDResult.class;
	}

	public void setGcId(String gcId)
	{
		this.gcId = gcId;
	}
}
