/*
 * Holds createdAt and status strings in result beside the inherited error fields, the same shape
 * as NXToyOffPushResult.
 */
package kr.co.callalin.npaccount.push.result.v1;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyOnPushResult extends NXToyResult{

	public class ResultSet extends NXClassInfo {
		public String createdAt;
		public String status;
	}

	/**
	 * Both strings start null until they are assigned.
	 */
	public ResultSet result = new ResultSet();

	public NXToyOnPushResult(){

	}

	public NXToyOnPushResult(int errorCode, String errorText) {
		super(errorCode, errorText);
	}

	public NXToyOnPushResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}
}
