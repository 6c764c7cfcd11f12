/*
 * Carries a serial, a member type, a code, a token and a list of agreed terms in result, next to
 * the inherited error fields.
 */
package kr.co.callalin.toy.api.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.session.model.NXToyTerm;

public class NXToyRecoverUserWithGcidResult extends NXToyResult {

	public class ResultSet extends NXClassInfo {
		public long npSN;			// NPSN				
		public int memType;			// 회원 타입
		public String npaCode;
		public String npToken;
		/**
		 * Starts null, and the other fields default to 0 or null until they are filled in.
		 */
		public List<NXToyTerm> termsAgree;
	}
	
	public ResultSet result = new ResultSet();
	
	public NXToyRecoverUserWithGcidResult() {
	}
	
	/**
	 * errorDetail is set equal to errorText.
	 */
	public NXToyRecoverUserWithGcidResult(int errorCode, String errorText) {
		super(errorCode, errorText);
	}
	
	public NXToyRecoverUserWithGcidResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}
}
