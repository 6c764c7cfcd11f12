/*
 * Logs in with a gcId instead of an ID and password. setGcid() and setLoginType() fill the fields.
 * onPreExec() adds them along with the cached UUID, the second UUID and device info, without
 * validation, and returns true. onPostExec() stores npsn and token in the shared session, with an
 * empty UM key and type 9998. On errors 1301 or 1202 it saves the gcId with type 9998 as temporary
 * login info.
 */
package kr.co.callalin.toy.api.request;

import android.util.Log;

import java.util.HashMap;

import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.npaccount.auth.result.NXToyLoginWithGCIDResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToySession;

/**
 * gcid를 인자로 받아 로그인을 수행한다
 *
 */
public class NXToyLoginWithGCIDRequest extends NXToyRequest
{
	public static final String kGCID 		= "gcId";
	public static final String kUUID 		= "uuid";
	public static final String kUUID2 		= "uuid2";
	public static final String kMemType 	= "memType";
	
	public static final String kDevice 		= "device";
	public static final String kDeviceName 	= "name";
	public static final String kOptional 	= "optional";
	
	private String gcId = null;
	private String uuid = null;
	private int loginType = -1;
	
	public NXToyLoginWithGCIDRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools) {
		super(toySession, requestType, tools);
		uuid = tools.getPlatformInfo().getUuid();
	}
	
	public void setGcid(String gcId){
		this.gcId = gcId;
	}
	
	public void setLoginType(int loginType){
		this.loginType = loginType;
	}
	
	@Override
	public boolean onPreExec() {
		// As in the password login, the npsn header is set to "0" unless the session type is 9999.
		if( toySession.getType() != 9999){
			putHeader("npsn", "0" );
		}
		
		addParam(kGCID, gcId);
		addParam(kUUID, uuid);
		addParam(kUUID2, tools.getPlatformInfo().getUuid2() );
		// loginType is -1 unless setLoginType was called, and it is sent unchecked.
		addParam( kMemType, loginType);
	
		HashMap<String, String> optionalParams = new HashMap<String, String>();
		optionalParams.put( kDevice, tools.getPlatformInfo().getModel() );
		optionalParams.put( kDeviceName, "" );
		addParam( kOptional, optionalParams );
		
		return true;
	}

	@Override
	protected Class getResultClass() {
		return NXToyLoginWithGCIDResult.class;
	}

	@Override
	protected void onPostExec(NXToyResult result) {
		if( result.errorCode == 0 ){
			// On success the whole result is written to logcat under the tag "log".
			Log.d("log", "loginWithGcidRequest result:" + result.toString() );
			NXToyLoginWithGCIDResult loginResult = (NXToyLoginWithGCIDResult)result;
			NXToyLoginWithGCIDResult.ResultSet rs = loginResult.result;
			toySession.setNpsn(rs.npSN);
			toySession.setNPToken( rs.npToken );
			toySession.setUMKey( "" );
			// The session type is fixed at 9998, whatever loginType was sent.
			toySession.setType( 9998 );
		}
		
		switch (result.errorCode){
		case 1301:
		case 1202:
		{
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("gcId", gcId);
			// The temporary info stores 9998 rather than the loginType field, matching the session
			// type set on success.
			params.put("loginType", 9998);
			
			toySession.setTempUserLoginInfo(params);
			
			break;
		}
		}
		
		super.onPostExec(result);
	}
}
