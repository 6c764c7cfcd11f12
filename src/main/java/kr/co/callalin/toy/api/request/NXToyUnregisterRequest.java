/*
 * Request adding no parameters or behaviour; everything comes from the session, type and tools
 * passed to the base class.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import com.callalin.core.session.model.NXToySession;

public class NXToyUnregisterRequest extends NXToyRequest {
	
	public NXToyUnregisterRequest(NXToySession session, NXToyRequestType type, NXToyRequestTools tools) {
		super(session, type, tools);
	}
}
