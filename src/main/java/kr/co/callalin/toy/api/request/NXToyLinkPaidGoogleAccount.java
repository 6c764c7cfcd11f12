/*
 * Builds a request that carries a Google account address under the googleID parameter.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import com.callalin.core.session.model.NXToySession;

public class NXToyLinkPaidGoogleAccount extends NXToyRequest{
	public NXToyLinkPaidGoogleAccount(NXToySession toySession,
			NXToyRequestType requestType, NXToyRequestTools tools) {
		super(toySession, requestType, tools);
	}
	/**
	 * The value goes straight into the parameters when this is called, instead of being stored for
	 * onPreExec.
	 */
	public void setGoogleAccount( String gmail ){
		addParam("googleID", gmail );
	}
}
