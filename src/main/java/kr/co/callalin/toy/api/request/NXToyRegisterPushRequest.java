/*
 * Registers a push key with the server.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import com.callalin.core.session.model.NXToySession;

/**
 * <pre>
 * 토이서버에 푸시 키값을 등록합니다.
 *
 */
@SuppressWarnings("rawtypes")
public class NXToyRegisterPushRequest extends NXToyRequest {
	public NXToyRegisterPushRequest( NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools) {
		super(toySession, requestType, tools);
	}
	
	/**
	 * The key is added straight into the parameters when this is called, not stored for onPreExec.
	 */
	public void setPushKey( String regid ){
		addParam("pushKey", regid );
	}
}
