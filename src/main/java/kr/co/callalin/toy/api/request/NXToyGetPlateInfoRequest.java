/*
 * Builds the plate info call for one group: the value from setGroup is sent as "group" when the
 * request runs, and the reply is read as NXToyPlateInfoResult.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.npaccount.plate.result.NXToyPlateInfoResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyGetPlateInfoRequest extends NXToyRequest{

	private int group;
	
	public NXToyGetPlateInfoRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools) {
		super(toySession, requestType, tools);
	}

	/**
	 * The group is added at execution time, so the last value set is used; a group never set goes
	 * out as 0.
	 */
	@Override
	public boolean onPreExec()
	{
		addParam("group", group);
		return true;
	}

	@Override
	protected Class getResultClass() {
		return NXToyPlateInfoResult.class;
	}

	public void setGroup(int group) {
		this.group = group;
	}

}
