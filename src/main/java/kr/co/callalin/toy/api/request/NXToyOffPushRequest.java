/*
 * Asks the server to turn push off for the key given through setPushKey(). onPreExec() adds it as
 * pushKey, and the reply is parsed as NXToyOffPushResult.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.npaccount.push.result.v1.NXToyOffPushResult;
import com.callalin.core.session.model.NXToySession;

/**
 * 토이서버에 push 끄기를 요청합니다.
 *
 */
public class NXToyOffPushRequest extends NXToyRequest {
	
	private String pushKey = null ;
	
	public NXToyOffPushRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools) {
		super(toySession, requestType, tools);
	}

	@Override
	public boolean onPreExec() {

		// No check is made, so a key never set is passed as null.
		addParam("pushKey", pushKey);

		return true;
	}

	@Override
	protected Class getResultClass() {
		return NXToyOffPushResult.class;
	}

	public void setPushKey(String pushKey) {
		this.pushKey = pushKey;
	}
	
}
