/*
 * Records a banner click: set writes the group code, banner serial number and click type straight
 * into the parameters. There is no pre-execution hook or result type of its own.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import com.callalin.core.session.model.NXToySession;

public class NXToyIncrBannerClickCountRequest extends NXToyRequest{

	public NXToyIncrBannerClickCountRequest(NXToySession toySession, NXToyRequestType requestType,
			NXToyRequestTools tools) {
		super(toySession, requestType, tools);
	}
	
	/**
	 * Here the group code is a String, while the banner list request takes an int. The parameters
	 * are added at call time, so this must run before execution.
	 */
	public void set(String groupCode, int bannerSN, int clickType) {
		addParam("groupCode", groupCode);
		addParam("bannerSN", bannerSN);
		addParam("clickType", clickType);
	}
	
}
