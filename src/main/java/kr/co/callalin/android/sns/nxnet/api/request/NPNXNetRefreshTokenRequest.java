/*
 * Requests new tokens by POSTing the session's refresh token with grant_type "refresh_token",
 * together with the product id and secret key from the NPNXNetInfo set through setNxNetInfo. The
 * JSON reply is parsed into a refresh-token result.
 */
package kr.co.callalin.android.sns.nxnet.api.request;

import android.content.Context;

import com.google.gson.Gson;

import kr.co.callalin.android.sns.nxnet.NPNXNetInfo;
import kr.co.callalin.android.sns.nxnet.api.result.NPNXNetRefreshTokenResult;
import kr.co.callalin.android.sns.nxnet.api.result.NPNXNetResult;
import kr.co.callalin.android.sns.nxnet.session.NPNXNetSession;

public class NPNXNetRefreshTokenRequest extends NPNXNetRequest {

	/**
	 * Must be set before exec, because onPreExec dereferences it without a null check and the
	 * constructor does not fill it in.
	 */
	private NPNXNetInfo nxNetInfo;

	public NPNXNetRefreshTokenRequest(Context context, NPNXNetSession nxNetSession) {
		super(context, NPNXNetRequestType.refreshToken, nxNetSession);
	}

	@Override
	public boolean onPreExec() {
		setHttpMethod(HttpMethod.POST);
		addParam("grant_type", "refresh_token");
		addParam("refresh_token", nxNetSession.getRefreshToken());
		addParam("product_id", nxNetInfo.getProductId());
		addParam("secret_key", nxNetInfo.getSecretKey());
		return true;
	}

	@Override
	public void onPostExec(NPNXNetResult result) {
		super.onPostExec(result);
	}

	@Override
	public NPNXNetResult makeResult(String jsonString) {
		Gson gson = new Gson();
		NPNXNetRefreshTokenResult result = gson.fromJson(jsonString, NPNXNetRefreshTokenResult.class);
		return result;
	}

	public void setNxNetInfo(NPNXNetInfo nxNetInfo) {
		this.nxNetInfo = nxNetInfo;
	}
}
