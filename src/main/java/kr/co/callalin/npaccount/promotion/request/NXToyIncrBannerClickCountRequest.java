/*
 * Builds the POST request that records one banner click on the server, sending the group code,
 * banner serial and click type. NXBannerManager posts it with no listener after each counted
 * click.
 */
package kr.co.callalin.npaccount.promotion.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;

// 배너 클릭 로깅 리퀘스트
public class NXToyIncrBannerClickCountRequest extends NXToyBoltRequest {

    // groupCode  - 0(배너, 끝닫기), 1(배너, 시작)
    // bannerSN - 서버에서 받은 배너sn
    // clickType - 클릭 타입
	public NXToyIncrBannerClickCountRequest(String groupCode, int bannerSN, int clickType)  {
		super.setMethod(NXToyRequestMethod.POST);
		
		super.addPathToHttpURL("/sdk/incrBannerClickCount.nx");
		
		encryptType = NXToyCryptoType.COMMON;
		// The reply is not decrypted and is parsed only as the base NXToyResult, since no banner
		// data is read back from it.
		decryptType = NXToyCryptoType.NONE;

		super.setRequestHeader();
		 
		HashMap<String, Object> bodyArguments = new HashMap<String, Object>();
		// groupCode is a String here ("0" ending, "1" starting), unlike the int used by the list
		// request.
		bodyArguments.put("groupCode", groupCode);
		bodyArguments.put("bannerSN", bannerSN);
		bodyArguments.put("clickType", clickType);
		
		super.setMessageBody(bodyArguments);
		
		super.setResultClass(NXToyResult.class);
	}
	
}
