/*
 * Returns one long, result.nexonSN, with the inherited error fields; nexonSN defaults to 0 until
 * it is assigned.
 */
package kr.co.callalin.toy.api.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyNexonSNResult extends NXToyResult {
	public class ResultSet extends NXClassInfo {
		public long nexonSN;
	}

	public ResultSet result = new ResultSet();

	public NXToyNexonSNResult() {
	}

	/**
	 * errorDetail ends up equal to errorText.
	 */
	public NXToyNexonSNResult(int errorCode, String errorText) {
		super(errorCode, errorText);
	}

	public NXToyNexonSNResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}
}
