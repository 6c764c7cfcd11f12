/*
 * Builds a request that links a member ID and member type on the server. set() stores both values,
 * and onPreExec() copies them into the request parameters before the request runs.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import com.callalin.core.session.model.NXToySession;

/**
 * 회원 ID와 회원 타입을 NPSN에 연결하도록 요청한다.
 *
 */
@SuppressWarnings("rawtypes")
public class NXToyLinkMemIDToNPSNRequest extends NXToyRequest
{
	private String memID = null;
	private int memType;

	public NXToyLinkMemIDToNPSNRequest(NXToySession toySession, NXToyRequestType requestType,	NXToyRequestTools tools) {
		super(toySession, requestType, tools);
	}

	public void set(String memID, int memType) {
		this.memID = memID;
		this.memType = memType;
	}

	@Override
	public boolean onPreExec() 
	{	
		// There is no check here; if set() was never called, memID is null and memType is 0.
		addParam("memID", memID);
		addParam("memType", memType);

		return true;
	}


}
