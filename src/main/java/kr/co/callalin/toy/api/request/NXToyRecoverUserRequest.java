/*
 * Recovers a user from an ID, password and login type. On success it loads the returned npsn,
 * token, UM key and type into the shared session. It uses the login request's input check: missing
 * input reports error 10005 to the listener, and onPreExec() returns false. It sends no second
 * UUID, device info or npsn header, and it does not check the UUID.
 */
package kr.co.callalin.toy.api.request;

import com.callalin.core.util.NXCrypto.NXCrypto;
import kr.co.callalin.toy.api.request.tools.NXToyRequestTools;
import kr.co.callalin.toy.api.result.NXToyLoginResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToySession;

@SuppressWarnings("rawtypes")
public class NXToyRecoverUserRequest extends NXToyRequest
{	
	public static final String kUUID 		= "uuid";
	public static final String kUserID 		= "userID";
	public static final String kMemType 	= "memType";
	public static final String kPasswd 		= "passwd";
	
	private String id = null;
	private String pw = null;
	private String uuid = null;
	private int loginType = -1;
	
	public NXToyRecoverUserRequest(NXToySession toySession, NXToyRequestType requestType, NXToyRequestTools tools){
		super(toySession, requestType, tools);
		uuid = tools.getPlatformInfo().getUuid();
	}
	
	public void set(String id, String pw, int loginType ) {
		this.id = id;
		this.pw = pw;
		this.loginType = loginType;
	}
	
	@Override
	public boolean onPreExec() {
		boolean result = false;
		
		if( this.id == null || this.pw == null || loginType < 0 ){
			if( listener != null ){
				NXToyResult result2 = tools.getResultMaker().makeBaseResult( getResultClass() );
				result2.errorCode = 10005;
				result2.errorDetail = "ID or password error";
				listener.onComplete( result2 );
			}
		}else {
			// Type 9999 leaves out the user ID.
			if( loginType != 9999 ){
				addParam(kUserID, id );
			}
			
			//로그인 타입이 1이며 id에 @가 포함되어있는경우 비밀번호를 해시한다
			if( loginType == 1 
					&& id.contains("@") ){
				try {
					// The hash overwrites the pw field itself, so pw holds the hashed value
					// afterwards. If hashing throws, pw is left as given.
					pw = NXCrypto.encodeHmacSha256ToHexString("YOUR_HMAC_KEY", pw );
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			addParam( kPasswd, pw );
			addParam( kUUID, uuid );
			addParam( kMemType, loginType);
		
			result = true;
		}
		return result;
	}

	@Override
	public void onPostExec(NXToyResult result) 
	{
		// Unlike the login request, no account ID or temporary login info is saved here.
		if( result.errorCode == 0 ){
			NXToyLoginResult loginResult = (NXToyLoginResult)result;
			NXToyLoginResult.ResultSet rs = loginResult.result;
			toySession.setNpsn(rs.npSN);
			toySession.setNPToken( rs.npToken );
			toySession.setUMKey( rs.umKey );
			toySession.setType( loginType );
		}
		
		super.onPostExec(result);
	}

	@Override
	protected Class getResultClass() {
		return NXToyLoginResult.class;
	}
	
}
