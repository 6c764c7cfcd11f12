package com.callalin.core.requestpostman.interfaces;

import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * NXToyRequestListener interface.
 *
 */
public interface NXToyRequestListener {
	/** 요청이 완료되면 호출된다
	 */
	public void onComplete(NXToyResult result);	
}
