/*
 * Holds one string, result.meta, with the inherited error fields; the ResultSet is created along
 * with the outer object, and meta starts null.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyWebShopResult extends NXToyResult {
	public class ResultSet extends NXClassInfo {
		public String meta;
	}

	public ResultSet result = new ResultSet();

	public NXToyWebShopResult() {
	}

	public NXToyWebShopResult(int errorCode, String errorText) {
		super(errorCode, errorText);
	}

	public NXToyWebShopResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}

}
