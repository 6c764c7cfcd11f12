/*
 * Asks about a paid account for the address given to setGoogleAccount, which adds it as "googleID"
 * straight away. onPreExec adds nothing, and no result class is chosen here.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import com.callalin.core.session.model.NXToySession;

public class NXToyCheckPaidGoogleAccountRequest extends NXToyRequest {

	public NXToyCheckPaidGoogleAccountRequest(NXToySession session, NXToyRequestType type, NXToyRequestTools tools) {
		super(session, type, tools);
	}

	@Override
	public boolean onPreExec() {
		return true;
	}

	public void setGoogleAccount(String gmail) {
		this.addParam("googleID", gmail);
	}
}
