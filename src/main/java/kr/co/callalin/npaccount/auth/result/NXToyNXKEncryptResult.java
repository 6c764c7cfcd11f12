/*
 * Wraps a single string, result.encrypt, together with the inherited error fields; result is
 * created eagerly so callers can assign into it without a null check.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyNXKEncryptResult extends NXToyResult {
	public class ResultSet extends NXClassInfo {
		public String encrypt;
	}

	public ResultSet result = new ResultSet();

	public NXToyNXKEncryptResult() {
	}

	public NXToyNXKEncryptResult(int errorCode, String errorText) {
		super(errorCode, errorText);
	}

	public NXToyNXKEncryptResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}
}
