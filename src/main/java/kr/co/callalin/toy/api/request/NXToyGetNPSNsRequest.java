/*
 * Builds a lookup for a list of member IDs of one member type, adding the session's service ID as
 * a number. The reply is read as NXToyNPSNsResult.
 */
package kr.co.callalin.toy.api.request;

import java.util.List;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.npaccount.auth.result.NXToyNPSNsResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyGetNPSNsRequest extends NXToyRequest{
	private int memType;
	private List<String> ids;

	public NXToyGetNPSNsRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools) {
		super(toySession, requestType, tools);
	}

	public void set(int memType, List<String> ids){
		this.memType = memType;
		this.ids = ids;
	}	
	
	@Override
	public boolean onPreExec()
	{
		// The service ID is kept as a string in the session. Integer.parseInt throws
		// NumberFormatException here if that string is not a decimal integer.
		addParam("svcID", Integer.parseInt(toySession.getServiceId()));	
		addParam("memType", memType);	
		// The list object given to set is passed to addParam unchanged, under the single key
		// "memIDs".
		addParam("memIDs", ids);		
		return true;
	}

	@Override
	protected Class getResultClass() {
		return NXToyNPSNsResult.class;
	}
}
