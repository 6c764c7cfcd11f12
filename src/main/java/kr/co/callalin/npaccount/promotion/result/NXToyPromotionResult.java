/*
 * Carries a list of NXToyBannerPromotion entries in result.bannerList with the inherited error
 * fields.
 */
package kr.co.callalin.npaccount.promotion.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;
import kr.co.callalin.toy.api.result.model.NXToyBannerPromotion;

public class NXToyPromotionResult extends NXToyResult {
	public class ResultSet extends NXClassInfo {
		public List<NXToyBannerPromotion> bannerList;
	}

	/**
	 * Only the holder is built here; bannerList stays null until a caller assigns it, so readers
	 * need a null check.
	 */
	public ResultSet result = new ResultSet();

	public NXToyPromotionResult() {
	}

	public NXToyPromotionResult(int errorCode, String errorText) {
		super(errorCode, errorText);
	}

	public NXToyPromotionResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

}
