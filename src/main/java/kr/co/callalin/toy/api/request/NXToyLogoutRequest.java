/*
 * Requests logout from the server. It adds no parameters or hooks of its own, so all behavior
 * comes from NXToyRequest with the given session, type and tools.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import com.callalin.core.session.model.NXToySession;

/**
 * <pre>
 * 토이서버에 로그아웃을 요청합니다.
 *
 */
@SuppressWarnings("rawtypes")
public class NXToyLogoutRequest extends NXToyRequest {
	
	public NXToyLogoutRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools) {
		super(toySession, requestType, tools);
	}
}
