/*
 * Returns a coupon token string and an NXToyCouponInfo object in result, together with the
 * inherited error code, text and detail.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;
import kr.co.callalin.toy.api.result.model.NXToyCouponInfo;

public class NXToyPutCouponResult extends NXToyResult {
	public class ResultSet extends NXClassInfo {
		public String cpToken;
		public NXToyCouponInfo cpInfo;
	}

	/**
	 * cpToken and cpInfo both stay null until a caller fills them in.
	 */
	public ResultSet result = new ResultSet();

	public NXToyPutCouponResult() {
	}

	public NXToyPutCouponResult(int errorCode, String errorText) {
		super(errorCode, errorText);
	}

	public NXToyPutCouponResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

}
