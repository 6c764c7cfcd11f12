/*
 * Builds the POST request for the promotion of one placement: it targets the getPromotion path,
 * uses COMMON encryption in both directions, sends placementId as its only body field, and has the
 * response parsed into NXToyPromotionResult.
 */
package kr.co.callalin.npaccount.promotion.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.promotion.result.NXToyPromotionResult;

public class NXToyGetPromotionRequest extends NXToyBoltRequest {

	public NXToyGetPromotionRequest(String placementId)  {
		super.setMethod(NXToyRequestMethod.POST);
		
		super.addPathToHttpURL("/sdk/getPromotion.nx");
		
		encryptType = NXToyCryptoType.COMMON;
		decryptType = NXToyCryptoType.COMMON;

		super.setRequestHeader();
		
		HashMap<String, Object> bodyArguments = new HashMap<String, Object>();
		// placementId is put into the body as given; this constructor does no null or empty check.
		bodyArguments.put("placementId", placementId);
		
		super.setMessageBody(bodyArguments);
		
		super.setResultClass(NXToyPromotionResult.class);
	}
	
}
