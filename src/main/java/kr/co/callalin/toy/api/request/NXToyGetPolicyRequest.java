/*
 * Builds the policy lookup: two integer codes and a policy type are sent when the request runs,
 * and the reply is read as NXToyPolicyResult.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.npaccount.auth.result.NXToyPolicyResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyGetPolicyRequest extends NXToyRequest{

	/**
	 * These constants are the values meant to be given to setType; the string goes out as-is under
	 * "type".
	 */
	public final static String TYPE_POLICY_SIGNUP = "signup"; // 회원가입
	public final static String TYPE_POLICY_SIGNIN = "signin"; // 로그인(GCID, SNS로그인, 지우개)
	public final static String TYPE_POLICY_TERMS = "terms";	  // 약관보기
	public final static String TYPE_POLICY_PURCHASE = "purchase" ; //결제시
	
	private int mnc;
	private int mcc;
	private String type;
	
	public NXToyGetPolicyRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools) {
		super(toySession, requestType, tools);
	}

	/**
	 * All three values are added only here. Codes never set go out as 0, and a type never set is
	 * passed as null.
	 */
	@Override
	public boolean onPreExec()
	{
		addParam("mnc", mnc);
		addParam("mcc", mcc);
		addParam("type", type);
		return true;
	}

	@Override
	protected Class getResultClass() {
		return NXToyPolicyResult.class;
	}

	public void setMnc(int mnc) {
		this.mnc = mnc;
	}

	public void setMcc(int mcc) {
		this.mcc = mcc;
	}

	public void setType(String type) {
		this.type = type;
	}
}
