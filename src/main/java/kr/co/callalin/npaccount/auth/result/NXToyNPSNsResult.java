/*
 * Carries a list of numeric serials in result.npSNs and a map from string keys to serial lists,
 * alongside the inherited error code, text and detail.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import java.util.List;
import java.util.Map;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyNPSNsResult extends NXToyResult {
	public class ResultSet extends NXClassInfo {
		public List<Long> npSNs;
		public Map<String, List<Long>> linkWithSNS;
	}
	
	/**
	 * Only the holder is created here, so npSNs and linkWithSNS both start null until a caller
	 * assigns them.
	 */
	public ResultSet result = new ResultSet();

	public NXToyNPSNsResult() {
	}

	public NXToyNPSNsResult(int errorCode, String errorText) {
		super(errorCode, errorText);
	}

	public NXToyNPSNsResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}
}
