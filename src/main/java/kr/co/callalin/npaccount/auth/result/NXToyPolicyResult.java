/*
 * Carries a list of NXToyPolicy entries in result.policy with the inherited error fields, and
 * defines six named int codes as public constants.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;
import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;
import kr.co.callalin.npaccount.auth.result.model.NXToyPolicy;

public class NXToyPolicyResult extends NXToyResult {

	public class ResultSet extends NXClassInfo {
		public List<NXToyPolicy> policy;
	}

	/**
	 * The six codes run consecutively from 2500 to 2505, so none of them equals the errorCode of 0
	 * that the base no-argument constructor sets.
	 */
	public static final int CODE_POLICY_NONE = 2500;
	public static final int CODE_POLICY_NONE_TARGET_USER = 2501;
	public static final int CODE_POLICY_JAPAN_SETTLEMENT_FOUND_YEARS = 2502;
	public static final int CODE_POLICY_JAPAN_SETTLEMENT_FOUND_UNDER_AGE = 2503;
	public static final int CODE_POLICY_JAPAN_SETTLEMENT_FOUND_OVER_AGE = 2504;
	public static final int CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER = 2505;

	public ResultSet result = new ResultSet();
	
	public NXToyPolicyResult() {
	}
	
	public NXToyPolicyResult(int errorCode, String errorText) {
		super(errorCode, errorText);
	}
	
	public NXToyPolicyResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}
}
