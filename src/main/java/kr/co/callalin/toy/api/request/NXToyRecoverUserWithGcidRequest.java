/*
 * Recovers a user by gcId and login type. onPreExec() reports error 10005, with detail "Gcid
 * error", when gcId is null or the type is negative. Otherwise it adds the gcId, the cached UUID
 * and the type. On success, onPostExec() copies npsn and token into the session with an empty UM
 * key and the given type. It also stores the gcId as both the gc ID and the gpg ID.
 */
package kr.co.callalin.toy.api.request;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyLoginResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToySession;

public class NXToyRecoverUserWithGcidRequest extends NXToyRequest
{	
	public static final String kUUID 		= "uuid";
	public static final String kGcid 		= "gcId";
	public static final String kMemType 	= "memType";
	
	private String gcId = null;
	private String uuid = null;
	private int loginType = -1;
	
	public NXToyRecoverUserWithGcidRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools){
		super(toySession, requestType, tools);
		uuid = tools.getPlatformInfo().getUuid();
	}
	
	public void set(String gcId, int loginType ) {
		this.gcId = gcId;
		this.loginType = loginType;
	}
	
	@Override
	public boolean onPreExec() {
		boolean result = false;
		
		// loginType starts at -1, so skipping set() fails this check and the method returns false.
		if( this.gcId == null || loginType < 0 ){
			if( listener != null ){
				NXToyResult result2 = tools.getResultMaker().makeBaseResult( getResultClass() );
				result2.errorCode = 10005;
				result2.errorDetail = "Gcid error";
				listener.onComplete( result2 );
			}
		}else {
			addParam(kGcid, gcId );
			addParam( kUUID, uuid );
			addParam( kMemType, loginType);
			result = true;
		}
		return result;
	}

	@Override
	public void onPostExec(NXToyResult result) 
	{
		if( result.errorCode == 0 ){
			NXToyLoginResult loginResult = (NXToyLoginResult)result;
			NXToyLoginResult.ResultSet rs = loginResult.result;
			toySession.setNpsn(rs.npSN);
			toySession.setNPToken( rs.npToken );
			// No UM key comes from this result, so the session's key is cleared to an empty
			// string.
			toySession.setUMKey( "" );
			toySession.setType( loginType );
			toySession.setGcId(gcId);
			// The same gcId value is written to both session fields.
			toySession.setGpgId(gcId);
		}
		
		super.onPostExec(result);
	}

	@Override
	protected Class getResultClass() {
		return NXToyLoginResult.class;
	}
	
}
