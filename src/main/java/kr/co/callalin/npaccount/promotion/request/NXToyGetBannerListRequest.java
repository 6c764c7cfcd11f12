/*
 * Builds the POST request for one group's banner list: it targets the getBannerList path, uses
 * COMMON encryption in both directions, sends groupCode as its only body field, and has the
 * response parsed into NXToyBannerListResult.
 */
package kr.co.callalin.npaccount.promotion.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.promotion.result.NXToyBannerListResult;

public class NXToyGetBannerListRequest extends NXToyBoltRequest {

	public NXToyGetBannerListRequest(int groupCode)  {
		super.setMethod(NXToyRequestMethod.POST);
		
		super.addPathToHttpURL("/sdk/getBannerList.nx");
		
		encryptType = NXToyCryptoType.COMMON;
		decryptType = NXToyCryptoType.COMMON;

		super.setRequestHeader();
		
		HashMap<String, Object> bodyArguments = new HashMap<String, Object>();
		// groupCode goes into the body as an int, while the click-count request sends it as a
		// String.
		bodyArguments.put("groupCode", groupCode);
		
		super.setMessageBody(bodyArguments);
		
		super.setResultClass(NXToyBannerListResult.class);
	}
	
}
