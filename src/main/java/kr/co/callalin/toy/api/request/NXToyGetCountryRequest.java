/*
 * Builds the country lookup: the two integer codes given to set are sent as "mcc" and "mnc", and
 * the reply is read as NXToyCountryResult.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.npaccount.auth.result.NXToyCountryResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyGetCountryRequest extends NXToyRequest{
	
	private int mcc;
	private int mnc;
	
	public NXToyGetCountryRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools) {
		super(toySession, requestType, tools);
	}

	/**
	 * The arguments take mcc first and then mnc. Calling this is optional, since both fields fall
	 * back to the int default of 0.
	 */
	public void set(int mcc, int mnc){
		this.mcc = mcc;
		this.mnc = mnc;
	}
	
	@Override
	public boolean onPreExec()
	{
		addParam("mcc", mcc);
		addParam("mnc", mnc);
		return true;
	}

	@Override
	protected Class getResultClass() {
		return NXToyCountryResult.class;
	}

}
