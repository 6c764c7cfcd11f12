/*
 * Request that sends a policy number and a string-keyed data map as two parameters, and names
 * NXToyValidatePolicyResult as the class for its result. Both values are held in fields by their
 * setters and added only at pre-execution.
 */
package kr.co.callalin.toy.api.request;

import java.util.Map;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.npaccount.auth.result.NXToyValidatePolicyResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyValidatePolicyRequest extends NXToyRequest {
	
	/**
	 * String constants for the data map: the keys method and phone, followed by the method values
	 * get, put and delete.
	 */
	public static final String CODE_VALIDATE_POLICY_DATA_METHOD = "method";
	public static final String CODE_VALIDATE_POLICY_DATA_PHONE = "phone";
	
	public static final String CODE_VALIDATE_POLICY_DATA_METHOD_GET = "get";
	public static final String CODE_VALIDATE_POLICY_DATA_METHOD_PUT = "put";
	public static final String CODE_VALIDATE_POLICY_DATA_METHOD_DELETE = "delete";
	
	private int policy;
	private Map<String, Object> data;
	
	public NXToyValidatePolicyRequest(NXToySession session, NXToyRequestType type, NXToyRequestTools tools) {
		super(session, type, tools);
	}
	
	/**
	 * Reads both fields at execution time, so setPolicy and setData must be called first; if they
	 * were not, policy is 0 and data is null.
	 */
	@Override
	protected boolean onPreExec() {
		addParam("policy", policy);
		addParam("data", data);
		return true;
	}
	
	@Override
	protected Class getResultClass() {
		return NXToyValidatePolicyResult.class;
	}
	
	public void setPolicy(int policy) {
		this.policy = policy;
	}
	
	public void setData(Map<String, Object> data) {
		this.data = data;
	}
}
