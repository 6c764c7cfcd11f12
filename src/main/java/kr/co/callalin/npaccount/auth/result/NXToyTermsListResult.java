/*
 * Has the same shape as NXToyTermResult, a list of NXToyTerm in result.terms, but also offers
 * constructors that set an error code and text.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.session.model.NXToyTerm;

public class NXToyTermsListResult extends NXToyResult {
	public class ResultSet extends NXClassInfo {
		public List<NXToyTerm> terms;
	}

	public ResultSet result = new ResultSet();
	
	public NXToyTermsListResult() {

	}
	
	/**
	 * With two arguments, errorDetail repeats errorText.
	 */
	public NXToyTermsListResult(int code, String text) {
		super(code, text);
	}
	
	public NXToyTermsListResult(int code, String text, String detail) {
		super(code, text, detail);
	}	
	
}
