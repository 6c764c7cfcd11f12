/*
 * Checks the session's access token with a GET request that carries it as a bearer Authorization
 * header, and parses the JSON reply into a validate-token result.
 */
package kr.co.callalin.android.sns.nxnet.api.request;

import android.content.Context;

import com.google.gson.Gson;

import kr.co.callalin.android.sns.nxnet.api.result.NPNXNetResult;
import kr.co.callalin.android.sns.nxnet.api.result.NPNXNetValidateTokenResult;
import kr.co.callalin.android.sns.nxnet.session.NPNXNetSession;

public class NPNXNetValidateTokenRequest extends NPNXNetRequest {

	public NPNXNetValidateTokenRequest(Context context, NPNXNetSession nxNetSession) {
		super(context, NPNXNetRequestType.validateToken, nxNetSession);
	}

	@Override
	public boolean onPreExec() {
		setHttpMethod(HttpMethod.GET);
		// Built again on each exec, so a retry after a network error re-reads whatever token the
		// session currently holds.
		addHeader("Authorization", "bearer " + nxNetSession.getAccessToken());
		return true;
	}

	@Override
	public NPNXNetResult makeResult(String jsonString) {
		Gson gson = new Gson();
		NPNXNetValidateTokenResult result = gson.fromJson(jsonString, NPNXNetValidateTokenResult.class);
		return result;
	}
}
