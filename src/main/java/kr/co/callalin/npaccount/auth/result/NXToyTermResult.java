/*
 * Carries a list of NXToyTerm entries in result.terms with the inherited error fields.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.session.model.NXToyTerm;

public class NXToyTermResult extends NXToyResult {
	public class ResultSet extends NXClassInfo {
		public List<NXToyTerm> terms;
	}

	public ResultSet result = new ResultSet();
	
	/**
	 * This is the only constructor, so errorCode starts at 0 and both error texts start empty.
	 */
	public NXToyTermResult() {
		result = new ResultSet();
	}
}
