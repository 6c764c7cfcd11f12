/*
 * Reports the outcome only through the inherited error code, text and detail; its ResultSet
 * declares no fields of its own.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyValidateMGTokenResult extends NXToyResult {
	public class ResultSet extends NXClassInfo {
	}
	
	public ResultSet result = new ResultSet();
	
	public NXToyValidateMGTokenResult() {		
	}
	
	/**
	 * errorDetail is set to the same string as errorText.
	 */
	public NXToyValidateMGTokenResult(int errorCode, String errorText) {
		super(errorCode, errorText);
	}
	
	public NXToyValidateMGTokenResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}
}
