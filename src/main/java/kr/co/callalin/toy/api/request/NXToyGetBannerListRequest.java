/*
 * Builds the banner list call for one group: the code stored by setGroupCode is sent as the
 * "groupCode" parameter, and the reply is read as NXToyBannerListResult.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.npaccount.promotion.result.NXToyBannerListResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyGetBannerListRequest extends NXToyRequest{
	private int groupCode;
	
	public NXToyGetBannerListRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools) {
		super(toySession, requestType, tools);
	}

	/**
	 * The group code is added here, at execution time, rather than in the setter, so the last
	 * value set wins; if it was never set it goes out as 0.
	 */
	@Override
	public boolean onPreExec()
	{
		addParam("groupCode", groupCode);
		return true;
	}

	@Override
	protected Class getResultClass() {
		return NXToyBannerListResult.class;
	}

	public void setGroupCode(int groupCode) {
		this.groupCode = groupCode;
	}
}
