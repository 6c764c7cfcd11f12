/*
 * Bundles a serial, a token, a code, two user-info models, a push-agree int and a toast flag in
 * result, beside the inherited error fields.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.requestpostman.result.NXClassInfo;
import kr.co.callalin.toy.api.result.model.NXToyNexonUserInfo;
import com.callalin.core.session.model.NXToyUserInfo;

public class NXToyUserInfoResult extends NXToyResult {
	public class ResultSet extends NXClassInfo {
		public long npsn;

		public NXToyNexonUserInfo nkUserInfo;
		
		public String npToken;
		public String npaCode;
		public NXToyUserInfo npsnUserInfo;
		
		public int pushAgree;
		public boolean doToast = false;		// 토스트 출력 여부
		
	}
	/**
	 * There is no initializer here; every constructor assigns a fresh ResultSet, so result is
	 * non-null once construction ends.
	 */
	public ResultSet result;
	
	public NXToyUserInfoResult() {
		result = new ResultSet();
	}
	
	public NXToyUserInfoResult(int code, String text) {
		super(code, text);
		result = new ResultSet();
	}
	
	public NXToyUserInfoResult(int code, String text, String detail) {
		super(code, text, detail);
		result = new ResultSet();
	}
}
