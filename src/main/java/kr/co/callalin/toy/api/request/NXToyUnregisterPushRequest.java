/*
 * Request whose only added parameter, pushKey, is put in directly by setPushKey instead of being
 * held in a field until pre-execution.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import com.callalin.core.session.model.NXToySession;

public class NXToyUnregisterPushRequest extends NXToyRequest {
	
	public NXToyUnregisterPushRequest(NXToySession session, NXToyRequestType type, NXToyRequestTools tools) {
		super(session, type, tools);
	}
	
	public void setPushKey(String pushkey) {
		addParam("pushKey", pushkey);
	}
}
