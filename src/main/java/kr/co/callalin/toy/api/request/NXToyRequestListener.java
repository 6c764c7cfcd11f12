package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.result.NXToyResult;

/**
 * NXToyRequestListener interface.
 *
 */
public interface NXToyRequestListener {
	/** 요청이 완료되면 호출된다
	 */
	public void onComplete(NXToyResult result);	
}
