/*
 * Sends a migration token together with a gcId. The setters store both values, and onPreExec()
 * adds them as parameters, puts the second device UUID in a header and returns true without
 * checks.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.npaccount.auth.result.NXToyMigrationForGcidResult;
import com.callalin.core.session.model.NXToySession;

/**
 * gcid 연동에 필요한 요청
 *
 */
public class NXToyMigrationForGcidRequest extends NXToyRequest
{
		
	private String mgToken = null;
	private String gcId = null;
	public NXToyMigrationForGcidRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools) {
		super(toySession, requestType, tools);
	}
	
	@Override
	public boolean onPreExec() {	
		addParam("mgToken", mgToken);
		addParam("gcId", gcId);
		
		// Here uuid2 travels as a header, not as a parameter as in the login requests.
		putHeader( "uuid2", tools.getPlatformInfo().getUuid2() );
		return true;
	}
	
	@Override
	protected Class getResultClass() {
		return NXToyMigrationForGcidResult.class;
	}
	
	public void setMGToken(String mgToken){
		this.mgToken = mgToken;
	}
	
	public void setGcId(String gcId){
		this.gcId = gcId;
	}
	
}
