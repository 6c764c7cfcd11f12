/*
 * Holds one long serial in result.npsn with the inherited error fields, and can also carry a
 * request tag.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyNpsnResult extends NXToyResult {
	public class ResultSet extends NXClassInfo {
		public long npsn;
	}

	public ResultSet result = new ResultSet();

	public NXToyNpsnResult() {
	}

	public NXToyNpsnResult(int code, String text) {
		super(code, text);
	}
	
	public NXToyNpsnResult(int code, String text, String detail) {
		super(code, text, detail);
	}	
	
	/**
	 * Sets requestTag after the three-argument super call, which gives the same state as the base
	 * four-argument constructor.
	 */
	public NXToyNpsnResult(int errorCode, String errorText, String errorDetailText, int requestTag) {
		super(errorCode, errorText, errorDetailText);
		this.requestTag = requestTag;
	}
}
