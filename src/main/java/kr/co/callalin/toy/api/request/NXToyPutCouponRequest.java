/*
 * Registers a coupon number with the server. setCouponPin() stores it, onPreExec() sends it, and
 * the reply is parsed as NXToyPutCouponResult.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.npaccount.auth.result.NXToyPutCouponResult;
import com.callalin.core.session.model.NXToySession;

/**
 * 토이서버에 쿠폰 번호를 등록한다.
 *
 */
public class NXToyPutCouponRequest extends NXToyRequest 
{
	private String couponPin = null;
	
	public NXToyPutCouponRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools) {
		super(toySession, requestType, tools);
	}
	
	@Override
	public boolean onPreExec() {
		
		// The couponPin field is sent under the key cpPin. It is null unless setCouponPin was
		// called, and it is not validated.
		addParam("cpPin", couponPin );
		return true;
	}
	
	@Override
	protected Class getResultClass() {
		return NXToyPutCouponResult.class;
	}

	public void setCouponPin(String couponPin) {
		this.couponPin = couponPin;
	}

}
