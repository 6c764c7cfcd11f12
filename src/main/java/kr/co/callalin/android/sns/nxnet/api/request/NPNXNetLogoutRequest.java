/*
 * Sends the session's current access token as the form parameter "token" in a POST, rather than as
 * an Authorization header. The reply is parsed with the profile-name result class, so the listener
 * receives that type.
 */
package kr.co.callalin.android.sns.nxnet.api.request;

import android.content.Context;

import com.google.gson.Gson;

import kr.co.callalin.android.sns.nxnet.api.result.NPNXNetGetProfileNameResult;
import kr.co.callalin.android.sns.nxnet.api.result.NPNXNetResult;
import kr.co.callalin.android.sns.nxnet.session.NPNXNetSession;

public class NPNXNetLogoutRequest extends NPNXNetRequest {
	
	public NPNXNetLogoutRequest(Context context, NPNXNetSession nxNetSession) {
		super(context, NPNXNetRequestType.logout, nxNetSession);
	}

	@Override
	public boolean onPreExec() {
		setHttpMethod(HttpMethod.POST);
		addParam("token", nxNetSession.getAccessToken());
		return true;
	}

	@Override
	public NPNXNetResult makeResult(String jsonString) {
		Gson gson = new Gson();
		NPNXNetGetProfileNameResult result = gson.fromJson(jsonString, NPNXNetGetProfileNameResult.class);
		return result;
	}

}
