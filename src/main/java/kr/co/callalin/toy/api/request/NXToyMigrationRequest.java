/*
 * Sends a migration token for moving an account. set() stores it, and onPreExec() adds it as the
 * mgToken parameter plus a uuid2 header, then returns true.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;
import com.callalin.core.session.model.NXToySession;

/**
 * 계정 이전을 위해 요청한다.
 *
 */
public class NXToyMigrationRequest extends NXToyRequest
{
		
	private String mgToken = null;
	public NXToyMigrationRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools) {
		super(toySession, requestType, tools);
	}
	
	@Override
	public boolean onPreExec() {	
		// mgToken is null if set() was never called, and it is not validated before sending.
		addParam("mgToken", mgToken);
		
		putHeader( "uuid2", tools.getPlatformInfo().getUuid2() );
		return true;
	}
	
	@Override
	protected Class getResultClass() {
		return NXToyMigrationResult.class;
	}
	
	public void set(String mgToken){
		this.mgToken = mgToken;
	}
	
}
