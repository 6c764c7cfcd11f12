/*
 * Obtains tokens by POSTing a ticket, product id and secret key taken from the NPNXNetInfo given
 * through setNxNetInfo, and parses the JSON reply into a token result. Unlike the calls that use a
 * session token, it sends no Authorization header.
 */
package kr.co.callalin.android.sns.nxnet.api.request;

import android.content.Context;

import com.google.gson.Gson;

import kr.co.callalin.android.sns.nxnet.NPNXNetInfo;
import kr.co.callalin.android.sns.nxnet.api.result.NPNXNetGetTokenResult;
import kr.co.callalin.android.sns.nxnet.api.result.NPNXNetResult;
import kr.co.callalin.android.sns.nxnet.session.NPNXNetSession;

public class NPNXNetGetTokenRequest extends NPNXNetRequest {
	
	/**
	 * Must be set through setNxNetInfo before exec, because onPreExec reads it without a null
	 * check and the constructor does not fill it in.
	 */
	private NPNXNetInfo nxNetInfo;
	
	public NPNXNetGetTokenRequest(Context context, NPNXNetSession nxNetSession) {
		super(context, NPNXNetRequestType.getToken, nxNetSession);
	}

	@Override
	public boolean onPreExec() {
		setHttpMethod(HttpMethod.POST);
		addParam("ticket", nxNetInfo.getTicket());
		addParam("product_id", nxNetInfo.getProductId());
		addParam("secret_key", nxNetInfo.getSecretKey());
		return true;
	}

	@Override
	public void onPostExec(NPNXNetResult result) {	
		super.onPostExec(result);
	}

	public void setNxNetInfo(NPNXNetInfo nxNetInfo) {
		this.nxNetInfo = nxNetInfo;
	}

	@Override
	public NPNXNetResult makeResult(String jsonString) {
		Gson gson = new Gson();
		NPNXNetGetTokenResult result = gson.fromJson(jsonString, NPNXNetGetTokenResult.class);
		return result;
	}
}
