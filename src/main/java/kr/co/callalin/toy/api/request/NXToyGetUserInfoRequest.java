/*
 * Builds the user info call with an optional third-party token and an advertising ID. After the
 * reply arrives, it copies the session's npsn and token into the result before the base handling
 * runs.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import com.callalin.core.requestpostman.result.NXToyResult;
import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyGetUserInfoRequest extends NXToyRequest{

	private String thirdPartyToken;
	private String advertisingId;
	
	public NXToyGetUserInfoRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools) {
		super(toySession, requestType, tools);
	}
	
	@Override
	public boolean onPreExec()
	{
		// The token is sent as "memToken" only when one was set. A null token leaves the parameter
		// out.
		if (thirdPartyToken != null) {
			addParam("memToken", thirdPartyToken);
		}
		// A null advertising ID becomes an empty string, so "adid" is present in every request.
		if(advertisingId == null){
			advertisingId = "";
		}
		addParam("adid", advertisingId);
		return true;
	}
	
	/**
	 * This runs whatever the errorCode is. The cast relies on getResultClass producing an
	 * NXToyUserInfoResult, and it writes into that result's inner result object.
	 */
	@Override
	protected void onPostExec(NXToyResult result) {
		NXToyUserInfoResult userInfoResult = (NXToyUserInfoResult)result;
		userInfoResult.result.npsn = toySession.getNpsn();
		userInfoResult.result.npToken = toySession.getNptoken();		
		super.onPostExec(userInfoResult);
	}

	public void setThirdPartyToken(String thirdPartyToken)
	{
		this.thirdPartyToken = thirdPartyToken;
	}
	public void setAdvertisingId(String advertisingId) {
		this.advertisingId = advertisingId;
	}
	
	@Override
	protected Class getResultClass() {
		return NXToyUserInfoResult.class;
	}
}
