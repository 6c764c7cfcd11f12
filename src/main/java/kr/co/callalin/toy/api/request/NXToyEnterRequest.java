/*
 * Builds the enter call: the two integer codes stored by setMnc and setMcc are sent as the "mnc"
 * and "mcc" parameters, and the reply is read as NXToyEnterResult.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyEnterResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyEnterRequest extends NXToyRequest{
	private int mnc;
	private int mcc;

	public NXToyEnterRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools) {
		super(toySession, requestType, tools);
	}

	/**
	 * Both codes are read only here, just before the request runs, so the setters must be called
	 * before then; a code never set goes out as 0.
	 */
	@Override
	public boolean onPreExec()
	{
		addParam("mnc", mnc);
		addParam("mcc", mcc);
		return true;
	}
	
	@Override
	protected Class getResultClass() {
		return NXToyEnterResult.class;
	}

	public void setMnc(int mnc) {
		this.mnc = mnc;
	}

	public void setMcc(int mcc) {
		this.mcc = mcc;
	}
}
